/*
 * Adds to the drill-down snapshot a set of queries answered from the KQI model named by the
 * snapshot's model name. That model is fetched from KQIModelCache on first use and kept.
 * Periodicity data is available only when the model is a CombinedKqiModelValue.
 */
package com.valvalia.dd.rca.api;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.valvalia.dd.rca.dom.cache.KQIModelCache;

public class RootRankableDDSnapshot extends RankableDDSnapshot {

	private KqiModelValue modelValue = null;

	public KqiModelValue getKqiModelValue(){
		// The cache is asked only while the field is null, so a lookup that returned null is tried
		// again on the next call.
		if (modelValue==null) {
			modelValue = KQIModelCache.getInstance().getKqiModel(getModelName());
		}
		return modelValue;
	}
	
	public Integer getPeriodicityUnit() throws OMIllegalStateException{
		KqiModelValue modelValue = getKqiModelValue();
		if (modelValue instanceof CombinedKqiModelValue){
			return ((CombinedKqiModelValue)modelValue).getPeriodicityUnit();
		}else {
			// A model of any other type, or a null lookup result, ends in an exception rather than
			// a null return.
			throw new OMIllegalStateException("PeriodicityUnit can't be retrieved from the model="+getModelName());
		}
		
	}

	public Integer getWindowSize() throws OMIllegalStateException{
		return getKqiModelValue().getWindowSize();
	}
	
	public boolean isPeriodicity(){
		KqiModelValue modelValue = getKqiModelValue();
		if (modelValue instanceof CombinedKqiModelValue){
			return ((CombinedKqiModelValue)modelValue).extractCalculationMethod() == CalculationMethod.Periodic;
		}else {
			// Non-combined or null models give false instead of an exception, so callers can test
			// this before calling getPeriodicity.
			return false;
		}

	}
	
	public Integer getPeriodicity() throws OMIllegalStateException{
		KqiModelValue modelValue = getKqiModelValue();
		if (modelValue instanceof CombinedKqiModelValue){
			return ((CombinedKqiModelValue)modelValue).getPeriodicity();
		}else {
			throw new OMIllegalStateException("Periodicity can't be retrieved from the model="+getModelName());
		}
	}
}

/*
 * Exposes a record's value and weight, and a ResourceBucket's current and previous totals, as
 * named double variable handles. Two sets exist: getHandles reads value and weight copied in by
 * setSnapshot, while getAggregateHandles reads both from the bucket; the prev.value and
 * prev.weight handles are the same objects in both sets and always read the bucket. setBucket must
 * be called before any bucket-backed handle is read. Each handle's getDouble returns the raw
 * number boxed, while getDoubleValue multiplies value and weight by the unit chosen through
 * setPercentUnit and setPercentWeightUnit, which stay 0 until those setters run.
 */
package com.ibm.sa.sloeval.eng;

import com.caldazo.acompiler.DoubleVariableHandle;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;

public class HandleHolder {
	
	private ResourceBucket bucket;
	private double percentUnit;
	private double percentWeightUnit;
	double weight;
	double value;
	/**
	 * Shared by both arrays below, so both sets read the previous bucket values through one
	 * instance each.
	 */
	private final PrevValueHandle pvh = new PrevValueHandle();
	private final PrevWeightHandle pwh = new PrevWeightHandle();
	private final Handle [] handles =
		{new ValueHandle(),new WeightHandle(),pvh,pwh};
	/**
	 * Uses the same names "value" and "weight" as the per-record set but reads them from the
	 * bucket, so a caller picks one set or the other, not both.
	 */
	private final Handle [] aggregateHandles =
		{new AggrValueHandle(),new AggrWeightHandle(),pvh,pwh,
			new ClearHandle(), new PrevClearHandle(),
			new WarningsHandle(),new PrevWarningsHandle(),
			new ViolationsHandle(),new PrevViolationsHandle(),
			new CountHandle(),new PrevCountHandle()
		};

	/**
	 * Returns the internal array itself, so changes to its elements affect this holder.
	 */
	public NamedHandle[] getHandles() {
		return handles;
	}
	
	public NamedHandle[] getAggregateHandles() {
		return aggregateHandles;
	}
		
	private abstract class Handle implements DoubleVariableHandle,NamedHandle
	{
		/**
		 * Every handle reports type 2.
		 */
		public int getType() { return 2; }
	}	
	private class ValueHandle extends Handle{
		public String getName() { return "value"; }
		public Object getDouble() { return value; }
		/**
		 * Scaled by percentUnit, e.g. a value of 0.95 with the percent flag set gives 95.0; with
		 * the flag cleared it gives 0.95.
		 */
		public double getDoubleValue() { return value*percentUnit; }
	}
	private class WeightHandle extends Handle{
		public String getName() { return "weight"; }
		public Object getDouble() { return weight; }
		public double getDoubleValue() { return weight*percentWeightUnit; }
	}
	private class PrevWeightHandle extends Handle{
		public String getName() { return "prev.weight"; }
		public Object getDouble() { return bucket.getPrevWeight(); }
		public double getDoubleValue() { return bucket.getPrevWeight()*percentWeightUnit; }
	}
	
	private class PrevValueHandle extends Handle{
		public String getName() { return "prev.value"; }
		public Object getDouble() { return bucket.getPrevValue(); }
		public double getDoubleValue() { return bucket.getPrevValue()*percentUnit; }
	}
	private class AggrValueHandle extends Handle{
		public String getName() { return "value"; }
		public Object getDouble() { return bucket.getValue(); }
		public double getDoubleValue() { return bucket.getValue()*percentUnit; }
	}
	private class AggrWeightHandle extends Handle{
		public String getName() { return "weight"; }
		public Object getDouble() { return bucket.getWeight(); }
		public double getDoubleValue() { return bucket.getWeight()*percentWeightUnit; }
	}
	private class ClearHandle extends Handle{
		public String getName() { return "clears"; }
		public Object getDouble() { return bucket.getClears(); }
		/**
		 * Event counts are returned unscaled, unlike the value and weight handles.
		 */
		public double getDoubleValue() { return bucket.getClears(); }
	}
	private class PrevClearHandle extends Handle{
		public String getName() { return "prev.clears"; }
		public Object getDouble() { return bucket.getPrevClears(); }
		public double getDoubleValue() { return bucket.getPrevClears(); }
	}
	private class WarningsHandle extends Handle{
		public String getName() { return "warnings"; }
		public Object getDouble() { return bucket.getWarnings(); }
		public double getDoubleValue() { return bucket.getWarnings(); }
	}
	private class PrevWarningsHandle extends Handle{
		public String getName() { return "prev.warnings"; }
		public Object getDouble() { return bucket.getPrevWarnings(); }
		public double getDoubleValue() { return bucket.getPrevWarnings(); }
	}
	private class ViolationsHandle extends Handle{
		public String getName() { return "violations"; }
		public Object getDouble() { return bucket.getViolations(); }
		public double getDoubleValue() { return bucket.getViolations(); }
	}
	private class PrevViolationsHandle extends Handle{
		public String getName() { return "prev.violations"; }
		public Object getDouble() { return bucket.getPrevViolations(); }
		public double getDoubleValue() { return bucket.getPrevViolations(); }
	}
	private class CountHandle extends Handle{
		public String getName() { return "count"; }
		public Object getDouble() { return bucket.getCount(); }
		public double getDoubleValue() { return bucket.getCount(); }
	}
	private class PrevCountHandle extends Handle{
		public String getName() { return "prev.count"; }
		public Object getDouble() { return bucket.getPrevCount(); }		
		public double getDoubleValue() { return bucket.getPrevCount(); }
	}
	
	public void setBucket(ResourceBucket bucket) {
		this.bucket = bucket;
	}
	
	public void setSnapshot(IndicatorSnapshot snapshot) {
		// A null value throws NullPointerException; a missing weight defaults to 1.
		value = snapshot.getValue().doubleValue();
		weight = snapshot.getWeight()==null
			?1:snapshot.getWeight().doubleValue();
	}
	public void setSnapshot(KQIValue snapshot) {
		value = snapshot.getValue().doubleValue();
		weight = snapshot.getWeight()==null
			?1:snapshot.getWeight().doubleValue();
	}
	/**
	 * NaN makes the per-record handles yield NaN until the next setSnapshot.
	 */
	public void reset() {
		value=Double.NaN;
		weight=Double.NaN;
	}
	
	public void setPercentUnit(boolean percentUnit) {
		// true stores 100, false stores 1; the result multiplies value in getDoubleValue.
		this.percentUnit=percentUnit?100:1;
	}
	public void setPercentWeightUnit(boolean percentWeightUnit) {
		this.percentWeightUnit=percentWeightUnit?100:1;
	}
	
}

/*
 * Stands for one KQI model by name, flags whether it is combined, and sorts by that name; both
 * constructors reject null.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner;

import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

public final class WeightSourceItem 
	implements Comparable 
{
	private String modelName;
	
	private boolean isCombined = false;
	
	/**
	 * Creates a new instance of WeightSourceItem
	 */
	public WeightSourceItem(CachedKQIModel model) {
		if (model == null) {
			throw new IllegalArgumentException("Null model not allowed"); //$NON-NLS-1$
		}
		modelName = model.getModelName();
		// Only this constructor sets the flag, so items built from a plain name always count as
		// simple.
		isCombined = model.isCombined();
	}
	
	public WeightSourceItem(String modelName) {
		if (modelName == null) {
			throw new IllegalArgumentException("Null model name not allowed"); //$NON-NLS-1$
		}
		this.modelName = modelName;
	}

	public String toString() {
		return modelName;
	}

	public String getModelName() {
		return modelName;
	}
	
	public int compareTo(Object value) {
		// A null argument sorts after this item; otherwise names compare in String order, so
		// "Beta" comes before "alpha".
		if (value == null)
			return -1;
		
		WeightSourceItem it = (WeightSourceItem) value;
		return (getModelName().compareTo(it.getModelName()));
	}

	public boolean isCombined() {
		return isCombined;
	}
}

/*
 * Immutable map key that pairs a model name with a rollup id; equality and hashing both use the
 * two fields.
 */
package com.ibm.sa.sloeval.eng;

public final class KQIModelKey {
	
	private final String modelName;
	private final int rollupId;
	
	public KQIModelKey(String modelName,int rollupId)
	{
		this.modelName = modelName;
		this.rollupId = rollupId;
	}

	public String getModelName() {
		return modelName;
	}

	public int getRollupId() {
		return rollupId;
	}
	
	/**
	 * Combines the same two fields equals compares, so equal keys hash alike.
	 */
	public int hashCode() {
		return 31*rollupId +
		modelName.hashCode();
	}

	public boolean equals(Object obj) {
		KQIModelKey key = (KQIModelKey)obj;
		return rollupId==key.rollupId &&
			modelName.equals(key.modelName);
	}
}

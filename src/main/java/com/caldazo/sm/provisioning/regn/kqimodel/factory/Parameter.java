/*
 * Holds a model name with an optional weight and a regionalized flag, which starts false. A weight
 * of -1 marks that none was given, as with the one-argument constructor.
 */
package com.caldazo.sm.provisioning.regn.kqimodel.factory;

public class Parameter {

	private boolean isRegionalized = false;
	private final String modelName;
	private double weight = -1;
	
	/*
	 * Copy constructor: copies the model name, weight and regionalized flag.
	 */
	Parameter(final Parameter param) {
		// Chaining to the two-argument constructor copies the name and weight; the flag needs its
		// own call.
		this(param.getModelName(), param.getWeight());
		setRegionalized(param.isRegionalized);
	}
	
	public Parameter(String modelName) {
		this.modelName = modelName;
	}
	
	public Parameter(String modelName, double weight) {
		this.modelName = modelName;
		this.weight = weight;
	}
	
	public String getModelName() {
		return modelName;
	}
	
	public double getWeight() {
		return weight;
	}
	
	public boolean isRegionalized() {
		return isRegionalized;
	}
	
	public void setRegionalized(boolean isRegionalized) {
		this.isRegionalized = isRegionalized;
	}
	
	public String toString() {
		return new StringBuffer("Parameter[")
		.append("modelName=").append(modelName)
		.append(", weight=").append(weight).append(']')
		.append(", isRegionalized=").append(isRegionalized).append(']')
		.toString();
	}
}

package com.caldazo.sm.kqims.om.kqimodel.support;

import java.io.Serializable;

/**
 * This class represents a parameter used for calculation.
 * 
 */
public class ComputationParameter implements Serializable {

	private static final long serialVersionUID = 6627099200539512831L;

	/**
	 * Constructor
	 */
	public ComputationParameter() {

	}

	/**
	 * Constructor
	 * 
	 * @param aName
	 *            parameter name
	 */
	public ComputationParameter(String aName) {
		// A null name becomes "default", so a parameter built this way never has a null name;
		// setName can still set null later.
		name = ((aName == null) ? "default" : aName);
	}

	/**
	 * This is a flag used to indicate that the associated parameter is a weight
	 */
	boolean isWeightAttribute;

	/**
	 * This sets a flag to indicate that the associated parameter is a weight
	 * @param value true if the parameter is a weight
	 */
	public void setWeightAttribute(boolean value) {
		// The weight flag is independent of parameterWeight; setting one never changes the other.
		isWeightAttribute = value;
	}

	/**
	 * @return true if the associated parameter is a weight
	 */
	public boolean isWeightAttribute() {
		return isWeightAttribute;
	}

	/**
	 * The name of the parameter
	 */
	String name;

	/**
	 * @return the parameter name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the parameter name
	 * 
	 * @param value
	 *            parameter name
	 */
	public void setName(final String value) {
		name = value;
	}

	/**
	 * If the parameter is a combined kqi these fields specifies the parameter
	 * weight
	 */
	double parameterWeight;

	/**
	 * @return the parameter weight
	 */
	public double getParameterWeight() {
		return parameterWeight;
	}

	/**
	 * Set a parameter weight
	 * 
	 * @param value
	 *            the weight for the parameter if it is a combinedKQI attribute
	 */
	public void setParameterWeight(double value) {
		// No range check is made, so zero or negative weights are stored as given.
		parameterWeight = value;
	}

	/**
	 * Aggregation algorithm applied when given resources are subject to a
	 * calculation
	 */
	AggregationAlgorithm resourceAggregation = AggregationAlgorithm.NotApplicable;

	/**
	 * This method retrieves the aggregation method.
	 */
	public AggregationAlgorithm getResourceAggregation() {
		return resourceAggregation;
	}

	/**
	 * This method sets the aggregation method.
	 */
	public void setResourceAggregation(final AggregationAlgorithm aggregation) {
		resourceAggregation = aggregation;
	}

	/**
	 * Aggregation algorithm applied when the associated data container model is
	 * subject to a temporal aggregation
	 */
	AggregationAlgorithm temporalAggregation = AggregationAlgorithm.NotApplicable;

	/**
	 * This method retrieves the aggregation method.
	 */
	public AggregationAlgorithm getTemporalAggregation() {
		return temporalAggregation;
	}

	/**
	 * Set the temporal aggregation
	 * 
	 * @param aggregation the temporal aggregation algorithm
	 */
	public void setTemporalAggregation(final AggregationAlgorithm aggregation) {
		temporalAggregation = aggregation;
	}

			/**
			 * name of the computation container that this parameter belongs
			 * to.
			 */
			String modelName;

	/**
	 * Returns the name of the computation container for this parameter 
	 * @return the model name
	 */
	public String getModelName() {
			return modelName;
		}
	
	/**
	 * Set the name of the model that this parameter belongs to.
	 */
	public void setModelName(String modelName) {
			this.modelName = modelName;
	}

}

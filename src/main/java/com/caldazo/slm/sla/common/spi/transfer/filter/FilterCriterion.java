package com.caldazo.slm.sla.common.spi.transfer.filter;

/**
 * Criteria serve as map keys in FilterItem and are written with writeObject, so implementations
 * need consistent equals/hashCode and must be serializable.
 */
public interface FilterCriterion {

	/**
	 * Returns a String that is used in a filter query in a list of criteria
	 * @param value the criterion value
	 * @return a string representing this criterion
	 */
	String toString(Object value);
}

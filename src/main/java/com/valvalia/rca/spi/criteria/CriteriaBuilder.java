package com.valvalia.rca.spi.criteria;

/**
 * Builds one named criteria from its configuration.
 */
public interface CriteriaBuilder {

	/**
	 * Receives the name of the criteria whose configuration is to be read.
	 */
	public void initialize(String criteriaName) throws CriteriaException;

	public String getCriteriaName();

	public Criteria buildCriteria() throws CriteriaException;
}

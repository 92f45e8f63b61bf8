/*
 * Pairs a JDBC ResultSet with five upper bounds: parents, and string, number, date and integer
 * attributes. The class only stores these values; it neither reads from nor closes the result set,
 * and nothing checks that the counts are non-negative. Every value stays changeable through its
 * setter after construction.
 */
package com.caldazo.sm.rm.dom.resource.persist;

import java.sql.ResultSet;

public class ResultSetWrapper {

	private ResultSet resultSet = null;
	private int maxNumberOfParents = 0;
	private int maxStringAttributes = 0;
	private int maxNumberAttributes = 0;
	private int maxDateAttributes = 0;
	private int maxIntegerAttributes = 0;

	/**
	 * Leaves all five bounds at zero; set them afterwards if the consumer needs them.
	 */
	public ResultSetWrapper(ResultSet rs) {
		resultSet = rs;
	}

	/**
	 * Arguments map one-to-one onto the fields in the order parents, string, number, date,
	 * integer; swapping two ints still compiles, so keep this order when calling.
	 */
	public ResultSetWrapper(ResultSet rs, int maxNumberOfParents,
			int maxStringAttributes, int maxNumberAttributes,
			int maxDateAttributes, int maxIntegerAttributes) {
		this.resultSet = rs;
		this.maxNumberOfParents = maxNumberOfParents;
		this.maxStringAttributes = maxStringAttributes;
		this.maxNumberAttributes = maxNumberAttributes;
		this.maxDateAttributes = maxDateAttributes;
		this.maxIntegerAttributes = maxIntegerAttributes;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public int getMaxDateAttributes() {
		return maxDateAttributes;
	}

	public void setMaxDateAttributes(int maxDateAttributes) {
		this.maxDateAttributes = maxDateAttributes;
	}

	public int getMaxIntegerAttributes() {
		return maxIntegerAttributes;
	}

	public void setMaxIntegerAttributes(int maxIntegerAttributes) {
		this.maxIntegerAttributes = maxIntegerAttributes;
	}

	public int getMaxNumberAttributes() {
		return maxNumberAttributes;
	}

	public void setMaxNumberAttributes(int maxNumberAttributes) {
		this.maxNumberAttributes = maxNumberAttributes;
	}

	public int getMaxNumberOfParents() {
		return maxNumberOfParents;
	}

	public void setMaxNumberOfParents(int maxNumberOfParents) {
		this.maxNumberOfParents = maxNumberOfParents;
	}

	public int getMaxStringAttributes() {
		return maxStringAttributes;
	}

	public void setMaxStringAttributes(int maxStringAttributes) {
		this.maxStringAttributes = maxStringAttributes;
	}

	public void setResultSet(ResultSet resultSet) {
		this.resultSet = resultSet;
	}

}

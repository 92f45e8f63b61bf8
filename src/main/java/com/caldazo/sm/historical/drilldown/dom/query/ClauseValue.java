package com.caldazo.sm.historical.drilldown.dom.query;

import java.io.Serializable;

/**
 * One criteria of a historical drilldown query: an attribute (a column, see ClauseConstants),
 * an operator type (0 equal, 1 like, 2 greater, 3 less, 4 greater or equal, 5 less or equal,
 * as AbstractQuery.getOperatorString reads it) and the value to compare with.
 */
public class ClauseValue implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every query compares the attribute with equals, so it must be set before format runs.
	 */
	private String attribute = null;

	private int operatorType = 0;

	/**
	 * Written into the SQL as a quoted string; null becomes 'null', and a like clause with a null
	 * value throws NullPointerException.
	 */
	private Object value = null;

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public int getOperatorType() {
		return operatorType;
	}

	public void setOperatorType(int operatorType) {
		this.operatorType = operatorType;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}

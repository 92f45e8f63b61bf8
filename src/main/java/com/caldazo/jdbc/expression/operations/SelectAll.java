package com.caldazo.jdbc.expression.operations;

import com.caldazo.jdbc.expression.ExpressionElement;
import com.caldazo.jdbc.expression.ExpressionException;

/**
 * Synthesis of a <code>SELECT ALL</code> clause (<code>*</code>).
 * <p>
 * 
 */
public class SelectAll implements ExpressionElement {
	// Constants
	/** The <code>*</code> clause */
	public static final String ALL = "*";

	/**
	 * Always the bare "*", which is the select list of Select(String).
	 */
	public String format() throws ExpressionException {
		return ALL;
	}
}

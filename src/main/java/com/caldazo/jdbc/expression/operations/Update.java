package com.caldazo.jdbc.expression.operations;

import com.caldazo.jdbc.expression.ExpressionException;

/**
 * Synthesis of an <code>UPDATE</code> clause.
 * <p>
 * 
 */
public class Update extends Operation {
	// Constants
	/** The <code>UPDATE</code> clause */
	public static final String UPDATE = "UPDATE ";

	// Constructors
	/**
	 * Constructor for a <code>Update</code>.
	 * 
	 * @param name
	 */
	public Update(String name) {
		super(UPDATE, name);
	}

	/**
	 * Only "UPDATE " and the name are produced; any assignments are not part of this text.
	 */
	public String format() throws ExpressionException {
		StringBuffer buffer = new StringBuffer();
		buffer.append(operation);
		buffer.append(name);
		return buffer.toString();
	}
}

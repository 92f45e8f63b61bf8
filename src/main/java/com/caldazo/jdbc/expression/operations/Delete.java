package com.caldazo.jdbc.expression.operations;

import com.caldazo.jdbc.expression.ExpressionException;

/**
 * Synthesis of a <code>DELETE</code> clause.
 * <p>
 * 
 */
public class Delete extends Operation {
	// Constants
	/** The <code>DELETE</code> clause */
	public static final String DELETE = "DELETE FROM ";

	// Constructors
	/**
	 * Constructor for a <code>Delete</code>.
	 * 
	 * @param name
	 */
	public Delete(String name) {
		super(DELETE, name);
	}

	/**
	 * The table name follows "DELETE FROM " directly; nothing else is added here.
	 */
	public String format() throws ExpressionException {
		StringBuffer buffer = new StringBuffer();
		buffer.append(operation);
		buffer.append(name);
		return buffer.toString();
	}
}

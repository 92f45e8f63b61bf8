package com.caldazo.jdbc.expression.operations;

import com.caldazo.jdbc.expression.ExpressionElement;

/**
 * Synthesis of an operation clause.
 * <p>
 * 
 */
public abstract class Operation implements ExpressionElement {
	// Fields
	/** The operation clause */
	protected String operation = null;

	/** The expression's name */
	protected String name = null;

	// Constructors
	/**
	 * Constructor for an <code>Operation</code> with the specified parameters.
	 * 
	 * @param operation
	 * @param name
	 */
	public Operation(String operation, String name) {
		// The operation keyword already ends with a space, so subclasses append the name straight
		// after it.
		this.operation = operation;
		this.name = name;
	}
}

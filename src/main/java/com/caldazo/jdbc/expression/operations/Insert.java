package com.caldazo.jdbc.expression.operations;

import com.caldazo.jdbc.expression.ExpressionAttributeList;
import com.caldazo.jdbc.expression.ExpressionElement;
import com.caldazo.jdbc.expression.ExpressionException;

/**
 * Synthesis of a <code>INSERT</code> clause.
 * <p>
 * 
 */
public class Insert extends Operation {
	// Constants
	/** The <code>INSERT</code> clause */
	public static final String INSERT = "INSERT INTO ";

	// Fields
	/** The expression att. which defines what should be inserted */
	protected ExpressionElement element = null;

	// Constructors
	/**
	 * Constructor for a <code>Insert</code>.
	 * 
	 * @param element
	 * @param name
	 */
	public Insert(ExpressionAttributeList element, String name) {
		super(INSERT, name);
		this.element = element;
	}

	/**
	 * Gives "INSERT INTO " followed by the name and the formatted attribute list in parentheses,
	 * for example "INSERT INTO T(A,B)" when the list formats as "A,B".
	 */
	public String format() throws ExpressionException {
		StringBuffer buffer = new StringBuffer();
		buffer.append(operation);
		buffer.append(name);
		buffer.append("(");
		buffer.append(element.format());
		buffer.append(")");
		return buffer.toString();
	}
}

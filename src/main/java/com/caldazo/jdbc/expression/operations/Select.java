package com.caldazo.jdbc.expression.operations;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionAttributeList;
import com.caldazo.jdbc.expression.ExpressionElement;
import com.caldazo.jdbc.expression.ExpressionException;

/**
 * Synthesis of a <code>SELECT</code> clause.
 * <p>
 * 
 */
public class Select extends Operation {
	// Constants
	/** The <code>SELECT</code> clause */
	public static final String SELECT = "SELECT ";

	// Fields
	/** The expression att. which defines what should be selected */
	protected ExpressionElement element = null;

	/** Whether we will select a subexpression or not */
	protected boolean selectSub = false;

	// Constructors
	/**
	 * Constructor for a <code>Select</code>.
	 * 
	 * @param name
	 */
	public Select(String name) {
		// With no element given, the select list defaults to "*".
		super(SELECT, name);
		element = new SelectAll();
	}

	/**
	 * Constructor for a <code>Select</code>.
	 * 
	 * @param element
	 * @param name
	 */
	public Select(ExpressionAttribute element, String name) {
		super(SELECT, name);
		this.element = element;
	}

	/**
	 * Constructor for a <code>Select</code>.
	 * 
	 * @param element
	 * @param name
	 */
	public Select(ExpressionAttributeList element, String name) {
		super(SELECT, name);
		this.element = element;
	}

	/**
	 * Constructor for a <code>Select</code>.
	 * 
	 * @param element
	 * @param name
	 */
	public Select(Expression element, String name) {
		// A select sub-expression must be put in parentheses when formatted, so that is decided
		// once here from isSelect.
		super(SELECT, name);
		selectSub = element.isSelect();
		this.element = element;
	}

	/**
	 * Gives "SELECT ", then the element (in parentheses for a select sub-expression), then " FROM
	 * " and the name, for example "SELECT * FROM T".
	 */
	public String format() throws ExpressionException {
		StringBuffer buffer = new StringBuffer();
		buffer.append(operation);

		if (selectSub) {
			buffer.append("(");
			buffer.append(element.format());
			buffer.append(")");
		} else {
			buffer.append(element.format());
		}
		buffer.append(" FROM ");
		buffer.append(name);
		return buffer.toString();
	}
}

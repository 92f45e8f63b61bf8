package com.caldazo.jdbc.expression.clause;

import com.caldazo.jdbc.expression.ExpressionAttributeList;
import com.caldazo.jdbc.expression.ExpressionException;

/**
 *	The GroupBy class
 */
public class GroupBy extends Clause {

	/**
	 * The trailing space separates the keyword from the first attribute.
	 */
	public static final String GROUP_BY = "GROUP BY " ;

	protected ExpressionAttributeList list = null ;

	/**
	 *	Creates a GroupBy object.
	 */
	public GroupBy(ExpressionAttributeList list) {
		super(GROUP_BY) ;		
		this.list = list ;
	}

	/**
	 *	Formats the GROUP BY clause.
	 *
	 *	@exception ExpressionException
	 */
	public String format() throws ExpressionException {

		// Clause.format trims the result, so an empty list gives "GROUP BY" with no trailing
		// space.
		return super.format(list) ;
	}
}

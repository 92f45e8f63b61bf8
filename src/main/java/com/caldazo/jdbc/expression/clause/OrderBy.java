/*
 * Builds an ORDER BY clause: the base class's keyword-and-list text, then a space and the sort
 * direction, which defaults to ASC when the one-argument constructor is used.
 */
package com.caldazo.jdbc.expression.clause;

import com.caldazo.jdbc.expression.ExpressionAttributeList;
import com.caldazo.jdbc.expression.ExpressionException;

/**
 *	The OrderBy class
 */
public class OrderBy extends Clause {

	/**
	 * The leading space is trimmed away again by the base format(list), so the output starts with
	 * ORDER.
	 */
	public static final String ORDER_BY = " ORDER BY " ;
	public static final String ASC = "ASC";
	public static final String DESC = "DESC";

	protected String order = ASC ;
	protected ExpressionAttributeList list = null ;

	/**
	 *	Creates a OrderBy object.
	 */
	public OrderBy(ExpressionAttributeList list) {
		super(ORDER_BY) ;		
		this.list = list ;
	}

	/**
	 *	Creates a OrderBy object.
	 */
	public OrderBy(ExpressionAttributeList list, String order) {

		super(ORDER_BY) ;
		// The order string is stored as given and appended verbatim by format, without comparison
		// against ASC or DESC.
		this.order = order ;
		this.list = list ;
	}

	/**
	 *	Formats the ORDER BY clause.
	 *
	 *	@exception ExpressionException
	 */
	public String format() throws ExpressionException {

		StringBuffer sql = new StringBuffer() ;
		// For example, attributes formatting as a and b with DESC give "ORDER BY a,b DESC".
		sql.append( super.format(list) ) ;
		sql.append(" ") ;
		sql.append(order) ;
		
		return sql.toString();
	}
}

package com.caldazo.jdbc.expression.clause;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionException;

/**
 *	The Having class
 */
public class Having extends Clause {

	public static final String HAVING = "HAVING " ;

	protected Expression expression = null ;

	/**
	 *	Creates a Having object.
	 */
	public Having(Expression expression) {
		
		super(HAVING) ;		
		this.expression = expression ;
	}

	/**
	 *	Formats the HAVING clause.
	 *
	 *	@exception ExpressionException
	 */
	public String format() throws ExpressionException {

		StringBuffer sql = new StringBuffer() ;
		sql.append(clause) ;
		// Unlike Clause.format(list), this does not trim. The keyword's trailing space stays
		// between HAVING and the expression.
		sql.append(expression.format()) ;

		return sql.toString() ;
	}
}

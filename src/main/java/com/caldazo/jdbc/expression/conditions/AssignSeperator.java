/*
 * Emits an empty string on its first format call and a comma on every later call, so one instance
 * placed before each item yields a comma-separated list.
 */
package com.caldazo.jdbc.expression.conditions;

import com.caldazo.jdbc.expression.ExpressionElement;
import com.caldazo.jdbc.expression.ExpressionException;

public class AssignSeperator implements ExpressionElement {

	protected boolean found = false ;

	public String format() throws ExpressionException {

		StringBuffer sql = new StringBuffer() ;

		if( ! found) {
			found = true ;
		}
		else {
			sql.append(",") ;
		}

		return sql.toString() ;
	}
}

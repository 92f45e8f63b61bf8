/*
 * Visits the stored conditions, visiting one shared separator before each of them. If the visitor
 * formats elements in order, the text reads like a=1,b=2 with no leading comma.
 */
package com.caldazo.jdbc.expression.conditions;

import com.caldazo.jdbc.expression.ExpressionElement;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.expression.ExpressionVisitor;

public class Assignments extends Conditions {

	public void accept(ExpressionVisitor visitor) throws ExpressionException {

		if( visitor == null )
			throw new ExpressionException("The expression visitor is null") ;

		int size = conditions.size() ;

		// A new separator on each accept call resets its comma state, so a repeated visit again
		// starts without a comma.
		ExpressionElement seperator = new AssignSeperator() ;

		for(int i = 0 ; i < size ; i++) {

			visitor.visit( seperator ) ;
			visitor.visit( (ExpressionElement) conditions.get(i) ) ;
		}
	}
}

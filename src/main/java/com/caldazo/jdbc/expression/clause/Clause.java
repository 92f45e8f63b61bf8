/*
 * Base class for SQL clauses that start with a fixed keyword. Subclasses pass the keyword to the
 * constructor and implement format. The shared format(list) appends each attribute's own format
 * output after the keyword, separated by commas.
 */
package com.caldazo.jdbc.expression.clause;

import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionAttributeList;
import com.caldazo.jdbc.expression.ExpressionElement;
import com.caldazo.jdbc.expression.ExpressionException;

/**
 *	The abstract Clause class
 */
public abstract class Clause implements ExpressionElement {

	protected String clause = null ;
	
	public Clause(String clause) {
		this.clause = clause ;
	}

	public abstract String format() throws ExpressionException ;
	
	protected String format(ExpressionAttributeList list) throws ExpressionException {

		StringBuffer sql = new StringBuffer() ;
		sql.append(clause) ;

		ExpressionAttribute attribute = null ;
		boolean more = false ;

		int size = list.size() ;
		for(int i = 0 ; i < size ; i++) {

			if( more ) sql.append(",") ;
			attribute = (ExpressionAttribute)list.get(i) ;
			sql.append(attribute.format()) ;
			more = true ;
		}

		// trim removes the keyword's outer spaces. For example, " ORDER BY " with attributes
		// formatting as a and b gives "ORDER BY a,b", and an empty list gives just "ORDER BY".
		return sql.toString().trim() ;
	}
}

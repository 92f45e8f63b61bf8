/*
 * Root of all conditions, holding the operator or keyword text. Subclasses provide format and the
 * condition-visitor accept. The helper format(list) joins each item's toString with commas and
 * applies no quoting or type formatting.
 */
package com.caldazo.jdbc.expression.conditions;

import com.caldazo.jdbc.expression.ExpressionElement;
import com.caldazo.jdbc.expression.ExpressionException;

import java.util.List;

public abstract class Condition implements ConditionElement, ExpressionElement {

	/**
	 * Subclasses in this package compare against the literal "?" rather than this constant.
	 */
	public static final String PARAM_MARKER = "?" ;

	protected String condition = null ;

	public Condition(String condition) {
		this.condition = condition ;
	}

	protected String format(List list) throws ExpressionException {

		StringBuffer sql = new StringBuffer() ;

		boolean more = false ;

		Object object = null ;

		// An empty list yields an empty string; a null item would throw when toString is called.
		int size = list.size() ;
		for(int i = 0 ; i < size ; i++) {

			if( more ) sql.append(",") ;
			object = list.get(i) ;
			sql.append( object.toString() ) ;
			more = true ;
		}

		return sql.toString() ;
	}
}

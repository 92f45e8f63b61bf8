/*
 * Renders the attribute, the operator text, and a parenthesised, comma-joined list of values. The
 * values are written with the base toString join, so literals get no type formatting.
 */
package com.caldazo.jdbc.expression.conditions;

import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.type.dictionary.VarcharType;

import java.util.List;

public class RangeCondition extends Condition {

	protected ExpressionAttribute attribute = null ;
	protected List list = null ;

	public RangeCondition(ExpressionAttribute attribute, String condition, List list) {

		super(condition) ;
		this.list = list ;
		this.attribute = attribute ;
	}

	public String format() throws ExpressionException {

		StringBuffer sql = new StringBuffer() ;
		sql.append( attribute.format() ) ;

		sql.append(condition) ;

		sql.append("(") ;
		// For example, operator " IN " with values 1 and 2 on attribute a gives "a IN (1,2)".
		sql.append( super.format(list) ) ;
		sql.append(")") ;

		return sql.toString() ;
	}

	public void accept(ConditionVisitor visitor) throws ExpressionException {

		// Each ? item reports the field typed as varchar, whatever the field's own type, so two
		// markers give two visits.
		for( int i = 0 ; i < list.size() ; i++ )
			if( "?".equals( list.get(i) ) )
				visitor.visit( attribute.getFieldDescriptor(), VarcharType.getVarcharType() ) ;
	}
}

/*
 * Renders attribute NOT BETWEEN low AND high. The low bound is held in the inherited constant and
 * the high bound in value2, both rendered through the attribute's getValue.
 */
package com.caldazo.jdbc.expression.conditions;

import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;

public class NotBetween extends BooleanCondition {

	protected Object value2 = null ;

	public NotBetween(ExpressionAttribute attribute, Object value1, Object value2) {

		super(attribute, " NOT BETWEEN ", value1) ;
		this.value2 = value2 ;
	}

	public String format() throws ExpressionException {

		StringBuffer sql = new StringBuffer() ;
		sql.append( attribute.format() ) ;

		sql.append(condition) ;
		sql.append( attribute.getValue(constant) ) ;
		sql.append(" AND ") ;
		sql.append( attribute.getValue(value2) ) ;

		return sql.toString() ;
	}

	public void accept(ConditionVisitor visitor) throws ExpressionException {

		FieldDescriptor field = attribute.getFieldDescriptor() ;

		// Both bounds must be non-null here. Each bound equal to ? reports the same field once, so
		// two markers give two visits, low bound first.
		if( constant.equals("?") )
			visitor.visit(field) ;

		if( value2.equals("?") )
			visitor.visit(field) ;
	}
}

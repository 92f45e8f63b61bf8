/*
 * Renders attribute LIKE pattern. A literal pattern is formatted through the varchar type rather
 * than the attribute's getValue.
 */
package com.caldazo.jdbc.expression.conditions;

import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.type.dictionary.VarcharType;

public class Like extends BooleanCondition {

	public Like(ExpressionAttribute attribute, Object pattern) {

		super(attribute, " LIKE ", pattern) ;
	}

	public String format() throws ExpressionException {

		StringBuffer sql = new StringBuffer() ;
		sql.append( attribute.format() ) ;

		sql.append(condition) ;
		// A ? marker is appended bare so it stays a parameter position; any other pattern goes
		// through varchar formatting.
		if( "?".equals(constant) )
			sql.append(constant) ;
		else
			sql.append( VarcharType.getVarcharType().formatForSQLStatement(constant) ) ;

		return sql.toString() ;
	}

	public void accept(ConditionVisitor visitor) throws ExpressionException {

		// The visit passes varchar explicitly, matching how a literal pattern is formatted.
		if( constant.equals("?") )
			visitor.visit( attribute.getFieldDescriptor(), VarcharType.getVarcharType() ) ;
	}
}

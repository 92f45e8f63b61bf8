/*
 * Renders an assignment pair: the attribute's formatted text, an equals sign, and the constant as
 * rendered by the attribute's getValue. A condition visitor learns of the field only when the
 * constant is the ? marker.
 */
package com.caldazo.jdbc.expression.conditions;

import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionException;

public class Assign extends Condition {

	protected ExpressionAttribute attribute = null ;

	protected static final String ASSIGN = "=" ;

	protected Object constant = null ;

	public Assign(ExpressionAttribute attribute,  Object constant) {
		
		super(ASSIGN) ;
		this.attribute = attribute ;
		this.constant = constant ;
	}

	public String format() throws ExpressionException {

		StringBuffer sql = new StringBuffer() ;
		sql.append( attribute.format() ) ;

		sql.append(ASSIGN) ;
		sql.append( attribute.getValue(constant) ) ;

		return sql.toString() ;
	}

	public void accept(ConditionVisitor visitor) throws ExpressionException {

		// Comparing from the literal means a null constant reports nothing instead of throwing.
		if( "?".equals(constant) )
			visitor.visit( attribute.getFieldDescriptor() ) ;
	}
}

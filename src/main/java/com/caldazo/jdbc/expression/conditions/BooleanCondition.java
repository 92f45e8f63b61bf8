/*
 * A binary comparison of an attribute, an operator string supplied with its own spacing, and a
 * constant rendered by the attribute's getValue. Subclasses reuse these fields and override format
 * and accept where needed.
 */
package com.caldazo.jdbc.expression.conditions;

import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionException;

public class BooleanCondition extends Condition {

	protected ExpressionAttribute attribute = null ;
	protected Object constant = null ;

	/**
	 * This form leaves constant null. Because the inherited accept calls constant.equals,
	 * subclasses built this way supply their own accept.
	 */
	public BooleanCondition(ExpressionAttribute attribute, String condition) {

		super(condition) ;
		this.attribute = attribute ;
	}

	public BooleanCondition(ExpressionAttribute attribute, String condition, Object constant) {

		super(condition) ;
		this.attribute = attribute ;
		this.constant = constant ;
	}

	public String format() throws ExpressionException {

		StringBuffer sql = new StringBuffer() ;
		sql.append( attribute.format() ) ;

		sql.append(condition) ;
		sql.append( attribute.getValue(constant) ) ;

		return sql.toString() ;
	}

	public void accept(ConditionVisitor visitor) throws ExpressionException {

		// The constant must be non-null here; a ? value reports the attribute's field once.
		if( constant.equals("?") )
			visitor.visit( attribute.getFieldDescriptor() ) ;
	}
}

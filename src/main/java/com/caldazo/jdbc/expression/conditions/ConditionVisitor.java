/*
 * Called once per ? marker with the field, plus an explicit type when the condition fixes one, as
 * LIKE does with varchar.
 */
package com.caldazo.jdbc.expression.conditions;

import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;

public interface ConditionVisitor {

	public abstract void visit(FieldDescriptor descriptor) throws ExpressionException ;

	public abstract void visit(FieldDescriptor descriptor, TypeDescriptor type) throws ExpressionException ;
}

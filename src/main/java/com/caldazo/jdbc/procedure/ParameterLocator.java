package com.caldazo.jdbc.procedure;

import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.expression.conditions.ConditionVisitor;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * This visitor gets the procedure parameters from an {@link
 * com.caldazo.jdbc.expression.Expression Expression}.<br>
 * It collects the fields that are included in the query expression in the order
 * they are visited, which is the order the prepared statement is looking for.
 */

public class ParameterLocator implements ConditionVisitor
{
	/** The parameters found, used to know what value put into each place holder. */
	protected Parameters parameters = null;

	/**
	 * The logger to use.
	 */
	protected CTLogger category = null;
	
	/**
	 * A simple constructor to initiallize the logger and the Procedure parameters.
	 */
	public ParameterLocator()
	{
		category=LoggingManager.getLogger(getClass());
		// Parameters are stored in visit order. That order must match the order of the placeholder
		// marks in the formatted query.
		parameters=new Parameters();
	}
	
	/**
	 * Adds a new parameter built from the field and type given.
	 * @param field A FieldDescriptor holding the field name and the field default.
	 * @param extractor A TypeDescriptor holding the parameter type
	 * 
	 * @throws ExpressionException if cannot get the procedure parameter.
	 */
	protected void add(
		FieldDescriptor field, TypeDescriptor extractor
	) throws ExpressionException{
		Parameter param=null;
		
		try{
			//add the new element to the Procedure parameters
			param=new Parameter(field, extractor);
			// Parameter validation errors are re-thrown as ExpressionException so the expression
			// visitor contract holds.
			parameters.add(param);
		}catch (ProcedureException exception){
			category.error(122, exception);
			throw new ExpressionException(exception);
		}
	}
	
	

	/**
	 * Visits a FieldDescriptor and adds it as a parameter with its own field type. 
	 * @param field The field to add.
	 * 
	 * @throws ExpressionException if cannot get the procedure parameter.
	 */
	public void visit(FieldDescriptor field)
	throws ExpressionException
	{
		//add the field to the param holder
		add(field, field.getFieldType());
	}
	
	/**
	 * Visits a FieldDescriptor and adds it as a parameter with the type given.
	 * 
	 * @param field FieldDerscriptor of the field to work with
	 * @param extractor TypeDescriptor used on this field
	 * 
	 * @throws ExpressionException if cannot get the procedure parameter.
	 */
	public void visit(
		FieldDescriptor field,
		TypeDescriptor extractor
	)
	throws ExpressionException
	{
		// The given extractor overrides the field's own type, for example when a condition forces
		// a conversion.
		add(field, extractor);
	}

	/**
	 * Returns the parameters found in the Expression.
	 * @return parameters the expression procedure parameters.
	 */
	public Parameters getParameters(){
		return parameters;
	}
}

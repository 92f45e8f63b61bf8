package com.caldazo.jdbc.procedure;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;

/**
 * The procedure parameters hold all paramter descriptors found in the
 * expression.
 */
public class Parameters implements ParameterElement{

	/** The element container. */
	protected ArrayList parameters = null;

	/** The logger to use. */
	protected CTLogger category = null;

	/**
	 * Creates a new Parameters object with an empty parameter list.
	 */
	public Parameters(){
		category = LoggingManager.getLogger(getClass());
		parameters = new ArrayList();
	}

	/**
	 * Adds a parameter descriptor to the parameters.
	 * @param parameter The Parameter descriptor to add.
	 * @throws ProcedureException If the parameter is null.
	 */
	public void add(Parameter parameter) throws ProcedureException{
		if (parameter == null){
			category.error(123);
			throw new ProcedureException("The parameter is null.");
		}
		// Duplicates are kept. The list position is the JDBC placeholder position, so the same
		// field can fill several marks.
		parameters.add(parameter);
	}

	/**
	 * Removes the parameter from the parameter collection.
	 * @param parameter The parameter to remove.
	 * @throws ProcedureException If the parameter is null.
	 */
	public void remove(Parameter parameter) throws ProcedureException{
		if (parameter == null){
			category.error(124);
			throw new ProcedureException("The parameter is null");
		}
		// Removes only the first match according to equals. This shifts the positions of every
		// parameter after it.
		parameters.remove(parameter);
	}

	/**
	 * Returns the parameter number within the collection.
	 * @return The number of parameters.
	 */
	public int size(){
		return parameters.size();
	}

	/**
	 * Returns the parameter descriptor found at the index position.
	 * @param index The index to use.
	 * @return The parameter descriptor.
	 */
	public Parameter get(int index){
		return (Parameter) parameters.get(index);
	}

	/**
	 * Visit each parameter of the collection.
	 *
	 * @param visitor The ParameterVisitor pattern.
	 * @throws ProcedureException if the argument is null or the visit
	 * of a parameter throws this exception.
	 *
	 * @see com.caldazo.jdbc.procedure.ParameterElement#accept(com.caldazo.jdbc.procedure.ParameterVisitor)
	 */
	public void accept(ParameterVisitor visitor) throws ProcedureException
	{
		if (visitor == null){
			category.error(125);
			throw new ProcedureException("The parameter visitor is null.");
		}

		//visit each parameter in order
		int index = parameters.size();

		// Index order is kept, so visitors see parameters in placeholder order. An empty list
		// visits nothing.
		for(int i=0;i<index;i++)
		{
			visitor.visit((Parameter)parameters.get(i));
		}
	}
}

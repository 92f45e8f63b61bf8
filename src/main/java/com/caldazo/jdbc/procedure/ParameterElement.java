package com.caldazo.jdbc.procedure;

/**
 * An element whose parameters can be visited by a ParameterVisitor.
 */
public interface ParameterElement
{
	/**
	 * Lets the visitor visit the parameters.
	 * 
	 * @param visitor The ParameterVisitor that will deal with the parameter
	 * @throws ProcedureException If the visit fails.
	 */
	void accept(ParameterVisitor visitor) throws ProcedureException;
}

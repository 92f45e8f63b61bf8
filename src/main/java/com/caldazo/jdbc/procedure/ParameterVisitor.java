package com.caldazo.jdbc.procedure;

/**
 * Generic interface that fixes the contract of the method to treat the parameters
 * to set the parameterized values
 */
public interface ParameterVisitor {
	/**
	 * Do the concrete operation on the parameter.
	 * 
	 * @param param the Param to deal with
	 * @throws ProcedureException If the operation fails.
	 */
	void visit(
		Parameter param
	)throws ProcedureException;	
	
}

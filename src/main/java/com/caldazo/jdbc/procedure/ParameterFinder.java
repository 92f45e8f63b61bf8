package com.caldazo.jdbc.procedure;

/**
 * The parameter finder is used by a procedure to find parameter values.
 * The procedure does not hold any parameter value and only underlying data is used for this.
 * A parameter finder is injected into the procedure for parameter value lookup.
 * @see PrecompiledProcedure#execute(ParameterFinder)
 */
public interface ParameterFinder
{
	/**
	 * Get the value of the parameterDescriptor from the data object or data map given.
	 * The paramDescriptor is the field descriptor transformed by the parameter locator
	 * into a parameter descriptor by getting its type and its name.
	 * @see com.caldazo.jdbc.procedure.ParameterLocator
	 * @param paramDescriptor The descriptor of the parameter to find the value for.
	 * @return Object The object parameter.
	 * 
	 * @throws ProcedureException Thrown when the parameter cannot be found.
	 */
	public Object getParameterValue(Parameter paramDescriptor) throws ProcedureException;
}

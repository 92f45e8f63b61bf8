package com.caldazo.jdbc.procedure;

import java.util.Map;

/**
 * A parameter finder that returns a value from the data map mapped
 * by the parameter name.
 * <p>
 * The data map may be given to the constructor or set later using
 * the method {@link #setDataMap(Map) setDataMap(Map)}.
 * @see ParameterFinder
 */
public class NamedIndexFinder implements ParameterFinder{

	/**
	 * Parameter names are the keys. A key that is present but maps to null still counts as found.
	 */
	protected Map data = null;
	
	/**
	 * Creates a new parameter finder but leaves the data map for later assignment 
	 * using method {@link #setDataMap(Map) setDataMap(Map)}.
	 */
	public NamedIndexFinder(){
	}
	
	/**
	 * Creates a new parameter finder and assigns the data map to be used.
	 * @param data The Map to hold parameters.
	 * @throws ProcedureException If the data map is null. 
	 */
	public NamedIndexFinder(Map data) throws ProcedureException{
		super();
		// A null map throws here, but the no-argument constructor leaves data null until
		// setDataMap is called.
		setDataMap(data);
	}

	/**
	 * Get the data map that holds the parameters.
	 * @return data The data map.
	 */
	public Map getDataMap(){
		return data;
	}

	/**
	 * Sets the data map used to find parameters.
	 * A data map maps a parameter name to a parameter value.
	 * @param data The Map to hold parameters.
	 * @throws ProcedureException If the data map is null.
	 */
	public void setDataMap(Map data) throws ProcedureException{
		if (data == null){
			throw new ProcedureException("The data map is null");
		}
		this.data = data;
	}

	/**
	 * Returns the parameter value mapped for the parameter name.
	 * If the data map does not contain the key, a ProcedureException is thrown.
	 * @param descriptor The Parameter to find data for.
	 * @return The parameter value.
	 * @throws ProcedureException If the data does not
	 * contain a value for the parameter name.
	 * @see ParameterFinder#getParameterValue(Parameter)
	 */
	public Object getParameterValue(Parameter descriptor) throws ProcedureException{
		String index = descriptor.getName();
		// This uses containsKey, not a null check, so an explicit null value is returned and later
		// bound with setNull.
		if (!data.containsKey(index)){
			throw new ProcedureException(index + " is not in the data map");
		}
		return data.get(index);
	}

}

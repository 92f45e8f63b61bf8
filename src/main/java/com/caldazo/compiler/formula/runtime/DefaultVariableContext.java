package com.caldazo.compiler.formula.runtime;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;

/**	Default implementation of variable context
 */
public class DefaultVariableContext extends HashMap implements VariableContext
{
	private static final long serialVersionUID = -7150835189508723056L;
	/** logger */
	private static CTLogger logger = LoggingManager.getLogger(DefaultVariableContext.class);
	/** missing or non-numeric values give NaN instead of an error */
	private boolean errorIsNaN = true;
	
    /** get variable */
	public final Object getVariable(String name)
		throws EvalException
	{
		// just a little trick to maintain case consistency
		String key = JavaNaming.canonicalName(name);
		if(!containsKey(key))
		{
			Object a[] = {name};
			// A name that is not present is an error here, whatever errorIsNaN says.
			throw new EvalException(logger.error(8, a));
		}
		return get(key);
	}

	/** set variable
	 */
	public final void setVariable(String name, Object value)
	{
	    // just a little trick to maintain case consistency
		String key = JavaNaming.canonicalName(name);
		put(key, value);
	}
	
    /** clear variable 
     */
	public final void clearVariable(String name)
	{
	    // just a little trick to maintain case consistency
		String key = JavaNaming.canonicalName(name);
    	remove(key);
	}
	
	/** clear variables 
     */
	public final void clearVariables()
	{
	    clear();
	}
	
	/** set whether errors give NaN 
	 */
	public void setErrorIsNaN(boolean errorIsNaN)
	{
	    this.errorIsNaN = errorIsNaN;
	}
	
    /** get whether errors give NaN 
     */
	public boolean getErrorIsNaN()
	{
	    return errorIsNaN;
	}

	/** get a variable value as double */
	public double getVariableAsDouble(String name)
		throws EvalException
	{
		// just a little trick to maintain case consistency
		String key = JavaNaming.canonicalName(name);
		// With errorIsNaN, which is the default, a missing or non-numeric value gives NaN instead
		// of an exception.
		if(!containsKey(key))
		{
			if(errorIsNaN)
				return Double.NaN;
			Object a[] = {name};
			throw new EvalException(logger.error(8, a));
		}
		Object o = get(key);
		if(o instanceof Number)
			return ((Number) o).doubleValue();
		if(errorIsNaN)
			return Double.NaN;
		Object a[] = {name};
		throw new EvalException(logger.error(10, a));
	}
	
	/** get a value by index */
	public double getDoubleByIndex(int index)
		throws EvalException
	{
		// This context has no indexed values, so every index fails.
		Object a[] = {new Integer(index)};
		throw new EvalException(logger.error(24, a));
	}
	
    /** get a variable value as boolean
     */
    public boolean getVariableAsBoolean(String name) 
    	throws EvalException
    {
        Object o = getVariable(name);
        if(o instanceof Boolean)
            return ((Boolean) o).booleanValue();
		Object a[] = {name};
		throw new EvalException(logger.error(11, a));
    }

	/** get a variable value as string
	 */
    public String getVariableAsString(String name)
    	throws EvalException
    {
        Object o = getVariable(name);
		// A null stored value throws NullPointerException here.
		return o.toString();
    }

    /** get a variable value as long
     */
    public long getVariableAsLong(String name) 
    	throws EvalException
    {
        Object o = getVariable(name);
        if(o instanceof Number)
            return ((Number) o).longValue();
		Object a[] = {name};
		throw new EvalException(logger.error(10, a));
    }
}

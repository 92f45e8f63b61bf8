/*
 * Keeps a computation's parameters in a TreeMap keyed by parameter name. As a result, putParameter
 * replaces any parameter with the same name, and parameterIterator returns them sorted by name.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.support.common.marshal.StringMarshallableDefault;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class BaseComputation extends StringMarshallableDefault implements Computation
{

	private SortedMap parameters = null;

	public BaseComputation()
	{
		parameters = new TreeMap();
	}

	public ComputationParameter getParameter(String name)
	{
		return (ComputationParameter) parameters.get(name);
	}

	public Iterator parameterIterator()
	{
		return parameters.values().iterator();
	}

	/**
	 * The parameter's name becomes the map key, so it must be set before the parameter is added.
	 */
	public void putParameter(ComputationParameter value)
	{
		parameters.put(value.getName(), value);
	}

	public void removeParameter(String name)
	{
		parameters.remove(name);
	}

	public void removeAll()
	{
		parameters.clear();
	}

	public int parameterCount()
	{
		return parameters.size();
	}

}

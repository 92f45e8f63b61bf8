package com.caldazo.sm.kqims.upgrade.cc231;

import com.caldazo.om.support.common.marshal.StringMarshallableDefault;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Holds computation parameters keyed by parameter name; each name maps to at most one parameter.
 */
public abstract class BaseComputation extends StringMarshallableDefault {
    /**
     * Sorted by name, so iteration and therefore marshalled output follow parameter-name order,
     * not insertion order.
     */
    private SortedMap parameters = null;

    public BaseComputation () {
        parameters = new TreeMap();
    }

    /**
     * Retrieve a computation parameter by name.
     * @param name the parameter name
     * @return the parameter if any or null
     */
    public OldComputationParameter getParameter (String name) {
        return (OldComputationParameter) parameters.get(name);
    }

    /**
     * Get parameter iterator.
     * @return a standard Java iterator object on a set of OldComputationParameter
     */
    public Iterator parameterIterator () {
        // Values come back in ascending name order; the iterator is a live view of the map.
        return parameters.values().iterator();
    }

    /**
     * Add or replace a computation parameter, keyed by its name.
     * @param value the parameter.
     */
    public void putParameter (OldComputationParameter value) {
        // A second parameter with the same name replaces the first rather than adding a duplicate.
        parameters.put(value.getName(), value);
    }

    /**
     * Remove a computation parameter by name.
     * @param name the parameter name.
     */
    public void removeParameter (String name) {
        parameters.remove(name);
    }

    /**
     * remove all objects in the internal parameters map.
     */
    public void removeAll () {
        parameters.clear();
    }

    public int parameterCount () {
        return (parameters.size());
    }

}

package com.caldazo.sm.kqims.om.kqimodel.support;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Named set of computation parameters. Implementations must be serializable.
 */
public interface Computation extends Serializable
{
    /**
     * Gets the name of this computation.
     */
    public String getName();

    /**
     * Gets the displayname of this computation. The displayname is used to
     * describe the computation to the user. This method should not be used
     * by itself for persistence purpose.
     */
    public String getDisplayName();

    /**
     * Add or replaces a parameter for this computation.
     */
    public void putParameter(ComputationParameter value);

    /**
     * Removes a parameter identified by <code>name</code>
     * If the parameter doesn't exist, nothing happen.
     */
    public void removeParameter(String name);

    /**
     * Gets the parameter identified by <code>name</code> or null if
     * the parameter doesn't exist.
     */
    public ComputationParameter getParameter(String name);

    /**
     * Removes all parameters and returns computation to its initial state.
     */
    public void removeAll();

    /**
     * Gets iterator for all <code>ComputationParameter</code>s defined for this
     * computation.
     */
    public Iterator parameterIterator();

    /**
     * Gets the number of parameters of this computation.
     */
    public int parameterCount();
}

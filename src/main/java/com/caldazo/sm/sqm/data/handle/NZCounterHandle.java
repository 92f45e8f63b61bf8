package com.caldazo.sm.sqm.data.handle;

import com.caldazo.acompiler.DoubleVariableHandle;

/**
 * This class stores and retrieves the count/value of NON-NULL hourly partial values of an attribute over the an
 * aggregation period.
 */
public class NZCounterHandle extends BaseHandle implements DoubleVariableHandle {
    /**
     * constructor
     * 
     * @param index
     * @param name
     */
    public NZCounterHandle(int index, String name) {
        super(index, name);
    }

    /**
     * getter for the value associated with this variable and fetched from the calling {@link PublisherProcessor}.
     */
    public Object getDouble() {
        // Count of non-null partial values accumulated by the processor at this index.
        return proc.getNZCount(index);
    }

    /**
     * getter for the value associated with this variable and fetched from the calling {@link PublisherProcessor}.
     */
    public double getDoubleValue() {
        return proc.getNZCount(index);
    }

    /**
     * return the type of this variable: DOUBLE
     */
    public int getType() {
        return 2;
    }
}

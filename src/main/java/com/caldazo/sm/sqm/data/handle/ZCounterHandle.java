package com.caldazo.sm.sqm.data.handle;

import com.caldazo.acompiler.DoubleVariableHandle;

/**
 * This class stores and retrieves the count/value of hourly partial values of an attribute over the an aggregation
 * period, that are non-null or non-zero.
 */
public class ZCounterHandle extends BaseHandle implements DoubleVariableHandle {

    /**
     * constructor
     * 
     * @param index
     * @param name
     */
    public ZCounterHandle(int index, String name) {
        super(index, name);
    }

    /**
     * getter
     */
    public Object getDouble() {
        // Count of partial values that are non-null or non-zero, as accumulated by the processor.
        return proc.getZCount(index);
    }

    /**
     * getter
     */
    public double getDoubleValue() {
        // Same processor as proc; the explicit super makes no difference to the result.
        return super.proc.getZCount(index);
    }

    /**
     * {@inheritDoc}
     */
    public int getType() {
        return 2;
    }
}

/*
 * Holds the pool size constant for the computation module.
 */
package com.caldazo.sm.sqm.computation;

public interface ComputationConstants {

    /**
     * Value = 5
     */
    public static final int COMPUTATION_MODULE_POOL_SIZE = 5;
}

package com.caldazo.processmgmt.process.status;

/**
 * The state of a process.
 */
public enum ProcessState {
    RUNNING;

    /**
     * Position among the states: RUNNING is 0. A state added before it shifts the numbers.
     */
    public int getOrdinal() {
        return ordinal();
    }
}

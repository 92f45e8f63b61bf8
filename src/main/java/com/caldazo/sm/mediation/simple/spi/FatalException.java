package com.caldazo.sm.mediation.simple.spi;

/**
 * An error a collector module can't go on after.
 */
public class FatalException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so it passes through callers without throws clauses.
     */
    public FatalException(String message) {
        super(message);
    }
}

package com.caldazo.sm.rm.util;

/**
 * Thrown when a configuration read by the resource manager is not valid.
 */
public class ValidationException extends RuntimeException {

    public ValidationException(String message) {
        super(message);
    }
}

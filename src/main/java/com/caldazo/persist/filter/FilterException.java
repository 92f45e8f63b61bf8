package com.caldazo.persist.filter;

/**
 * Raised when a filter expression cannot be built, e.g. a condition without a field or an
 * unknown field name.
 */
public class FilterException extends Exception {

    private static final long serialVersionUID = -2213374052271098837L;

    public FilterException() {
        super();
    }

    public FilterException(String message) {
        super(message);
    }

    public FilterException(Throwable cause) {
        // The message is taken from the cause rather than from the cause's toString; a null cause
        // gives a null message.
        super(cause == null ? null : cause.getMessage(), cause);
    }
}

package com.caldazo.service;

/**
 * Thrown when an object model entity or service is used in a state that does not allow it.
 */
public class OMIllegalStateException extends OMException {

    private static final long serialVersionUID = -5606905766281736412L;

    /**
     * Being an OMException, it is caught by any handler of the base class.
     */
    public OMIllegalStateException() {
        super();
    }

    public OMIllegalStateException(String message) {
        super(message);
    }
}

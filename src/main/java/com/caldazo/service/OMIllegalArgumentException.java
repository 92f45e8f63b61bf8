package com.caldazo.service;

/**
 * Thrown when an object model service is given an argument it cannot use.
 */
public class OMIllegalArgumentException extends OMException {

    private static final long serialVersionUID = 4270733567389010552L;

    /**
     * Being an OMException, it is caught by any handler of the base class.
     */
    public OMIllegalArgumentException() {
        super();
    }

    public OMIllegalArgumentException(String message) {
        super(message);
    }
}

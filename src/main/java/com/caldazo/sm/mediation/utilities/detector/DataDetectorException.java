package com.caldazo.sm.mediation.utilities.detector;

import com.caldazo.lang.CTException;

/**
 * Generic data detection exception for root of detector exception hierarchy.
 * 
 */
public class DataDetectorException extends CTException {

    private static final long serialVersionUID = 5688748975125620898L;

    /**
     * Carries no message; the constructors below are for a reason text or a wrapped cause.
     */
    public DataDetectorException() {
        super();
    }

    public DataDetectorException(String reason) {
        super(reason);
    }

    public DataDetectorException(Exception exception) {
        super(exception);
    }

}

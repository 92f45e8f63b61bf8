package com.caldazo.sm.report.client.reportclient;

/**
 * A report service (management or relation session) could not be looked up.
 */
public class ServiceConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The lookup failure is kept as the cause, so its stack trace survives.
     */
    public ServiceConnectionException(Throwable cause) {
        super(cause);
    }

}

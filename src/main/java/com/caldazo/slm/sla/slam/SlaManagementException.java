/*
 * Checked exception for SLA management failures, with constructors that pass a message and/or
 * cause to Exception. PartyResolver.resolveKey throws it when the resolver is unavailable or the
 * name is unknown.
 */
package com.caldazo.slm.sla.slam;

public class SlaManagementException extends Exception {

    private static final long serialVersionUID = -5235154477847117803L;

    public SlaManagementException() {
        super();
    }

    public SlaManagementException(final String message) {
        super(message);
    }

    public SlaManagementException(final Throwable cause) {
        super(cause);
    }

    public SlaManagementException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

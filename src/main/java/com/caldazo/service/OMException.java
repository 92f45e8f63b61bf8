package com.caldazo.service;

/**
 * Base exception of the object model services: lookup and registration of sessions, event
 * registration and iteration over remote entity values.
 */
public class OMException extends Exception {

    private static final long serialVersionUID = -2416334128376016813L;

    public OMException() {
        super();
    }

    public OMException(String message) {
        super(message);
    }

    /**
     * Used to wrap a RemoteException, as when an event server cannot be published, keeping it as
     * the cause.
     */
    public OMException(String message, Throwable cause) {
        super(message, cause);
    }

    public OMException(Throwable cause) {
        super(cause);
    }
}

package com.caldazo.component;

/**
 * Exception for the Component Registry.
 * This is used when a component fails for some reason
 */
public final class ComponentException extends RuntimeException {
    /**
     * The value is fixed so serialized forms stay compatible; changing it breaks deserialization
     * of instances written earlier.
     */
    private static final long serialVersionUID = 2155768459521110790L;

    /**
     * The construct the exception.
     */
    public ComponentException() {
	super();
    }

    /**
     * The construct the exception.
     * @param reason The reason for the exception
     */
    public ComponentException(String reason) {
	// A null reason becomes an empty message, so getMessage() never returns null from this
	// constructor.
	super(reason == null ? "" : reason);
    }

    /**
     * The construct the exception.
     * @param exception The underlying exception for the exception that there was a general exception
     */
    public ComponentException(Exception exception) {
	// Only the cause's message is kept, not the cause itself; a null cause gives an empty message.
	super(exception == null ? "" : exception.getMessage());
    }
}

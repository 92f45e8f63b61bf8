package com.caldazo.component;

/**
 * Registration exception for the Component Registry.
 * This is used when there are problems with the registration
 * of components.
 */
public final class ComponentRegistrationException extends IllegalStateException {
    /**
     * The value is fixed so serialized forms stay compatible; changing it breaks deserialization
     * of instances written earlier.
     */
    private static final long serialVersionUID = 2314742488137086270L;

    /**
     * The construct the exception.
     */
    public ComponentRegistrationException() {
	super();
    }

    /**
     * The construct the exception.
     * @param reason The reason for the exception
     */
    public ComponentRegistrationException(String reason) {
	// A null reason becomes an empty message, so getMessage() never returns null from this
	// constructor.
	super(reason == null ? "" : reason);
    }

    /**
     * The construct the exception.
     * @param exception The underlying exception for the exception that there was a registration exception
     */
    public ComponentRegistrationException(Exception exception) {
	// Only the cause's message is kept, not the cause itself; a null cause gives an empty message.
	super(exception == null ? "" : exception.getMessage());
    }
}

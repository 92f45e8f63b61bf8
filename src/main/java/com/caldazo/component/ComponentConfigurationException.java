package com.caldazo.component;

/**
 * Configuration exception for the Component Registry.
 * This is used when there are problems with the set up
 * of components.
 */
public final class ComponentConfigurationException extends Exception {
    /**
     * The value is fixed so serialized forms stay compatible; changing it breaks deserialization
     * of instances written earlier.
     */
    private static final long serialVersionUID = -9074121037783113268L;

    /**
     * The construct the exception.
     */
    public ComponentConfigurationException() {
	super();
    }

    /**
     * The construct the exception.
     * @param reason The reason for the exception
     */
    public ComponentConfigurationException(String reason) {
	// A null reason becomes an empty message, so getMessage() never returns null from this
	// constructor.
	super(reason == null ? "" : reason);
    }

    /**
     * The construct the exception.
     * @param exception The underlying exception for the exception that there was a configuration exception
     */
    public ComponentConfigurationException(Exception exception) {
	// Only the cause's message is kept, not the cause itself, so its stack trace is lost; a null
	// cause gives an empty message.
	super(exception == null ? "" : exception.getMessage());
    }
}

package com.caldazo.sm.sqm.kpipublishing;

/**
 * Exception thrown when a problem is encountered during translation of received
 * incremental tables into the local representation.
 * 
 * 
 */
public class TranslationException extends Exception {

    /**
     * Default constructor, without a message.
     */
    public TranslationException() {
        super();
    }

    /**
     * Constructor for a TranslationException. Calls <code>super()</code>
     * with the message provided, or an empty one.
     * 
     * @param reason
     *            the message.
     */
    public TranslationException(String reason) {
        // A null reason becomes the empty message, so getMessage() never returns null here.
        super(reason != null ? reason : "");
    }

    /**
     * Wrapping constructor. Copies the message of the wrapped exception.
     * 
     * @param exception
     *            the exception to wrap.
     */
    public TranslationException(Exception exception) {
        // Only the message is copied; the wrapped exception is not set as the cause.
        super(exception != null ? exception.getMessage() : "");
    }

}

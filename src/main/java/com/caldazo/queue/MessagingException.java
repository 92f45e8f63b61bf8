package com.caldazo.queue;

/**
 * Exception basique utilisé par le service messaging.
 * 
 *
 */
public class MessagingException extends Exception {
    private static final long serialVersionUID = -4267826332004643038L;

    /**
     * Constructeur par defaut.
     * 
     *
     */
    public MessagingException() {
        super();
    }

    /**
     * Constructeur avec message
     * 
     *
     * @param reason
     */

    public MessagingException(String reason) {
        // A null reason becomes an empty message so getMessage never returns null here.
        super((reason == null) ? 
        		"" : reason);
    }

    /**
     * Constructeur avec message d'exception
     * 
     *
     * @param e
     */
    public MessagingException(Exception e) {
        // Only the wrapped exception's message is kept, not the exception itself as a cause.
        super((e == null) ? 
        		"" : e.getMessage());
    }
}

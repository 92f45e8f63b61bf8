package com.caldazo.lang;

/**
 * caldazo standard exception. Used to denote an illegal access exception.
 *
 * @see java.lang.RuntimeException
 */
public class CTIllegalAccessException extends RuntimeException {

    /**
     * Unchecked, unlike the other exceptions here.
     */
    private static final long serialVersionUID = -5488784098809494380L;

    public CTIllegalAccessException() {
	super();
    }
    
    public CTIllegalAccessException(String cause) {
	super(cause);
    }

    public CTIllegalAccessException(Exception e) {
	// Keeps only the message of e; a null e gives "".
	super(null==e?"":e.getMessage());
    }
}

package com.caldazo.lang;

/**
 * caldazo standard exception. Used to denote an illegal argument exception.
 *
 * @see com.caldazo.lang.CTException
 */
public class CTIllegalArgumentException extends CTException {

    /**
     * Checked, a subclass of CTException.
     */
    private static final long serialVersionUID = 4741333969181598124L;

    public CTIllegalArgumentException() {
	super();
    }
    
    public CTIllegalArgumentException(String cause) {
	super(cause);
    }

    public CTIllegalArgumentException(Exception e) {
	// Only the message of e is kept.
	super(e);
    }
}

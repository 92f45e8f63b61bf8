package com.caldazo.lang;

/**
 * caldazo standard exception for communication problems.
 * Used when some communication on wire failed.
 *
 * @see com.caldazo.lang.CTException
 */
public class CTCommunicationException extends CTException {

    /**
     * Fixed serial version keeps serialized instances compatible.
     */
    private static final long serialVersionUID = 6739889936328729172L;

    public CTCommunicationException() {
	super();
    }

    public CTCommunicationException(String cause) {
	super(cause);
    }

    /**
     * Only the message of e is kept, through CTException; the cause chain is dropped.
     */
    public CTCommunicationException(Exception e) {
	super(e);
    }
}

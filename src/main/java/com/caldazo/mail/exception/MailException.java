package com.caldazo.mail.exception;

import com.caldazo.lang.CTException;

/**
 * Raised when a mail cannot be built or sent, or the mail server cannot be reached.
 */
public class MailException extends CTException {

    private static final long serialVersionUID = 1L;

    public MailException(String cause) {
        super(cause);
    }

    /**
     * Use this form to keep another exception as the cause.
     */
    public MailException(Exception e) {
        super(e);
    }
}

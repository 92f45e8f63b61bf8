package com.caldazo.processmgmt;

import com.caldazo.lang.CTException;

/**
 * Raised when the process management framework cannot be reached or queried.
 */
public class ProcessManagementException extends CTException {

    private static final long serialVersionUID = 1L;

    /**
     * The exception given becomes the cause of this one.
     */
    public ProcessManagementException(Exception e) {
        super(e);
        initCause(e);
    }
}

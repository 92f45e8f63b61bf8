package com.caldazo.service.category.veto;

/**
 * Thrown by a vetoer that cannot tell whether a category may be deleted.
 */
public class VetoingException extends Exception {

    private static final long serialVersionUID = 3342968131502871475L;

    /**
     * deleteCategory catches this and rethrows it as a CategoryManagementException, with this
     * exception as the cause.
     */
    public VetoingException(String message, Throwable cause) {
        super(message, cause);
    }
}

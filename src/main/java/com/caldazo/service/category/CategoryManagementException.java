package com.caldazo.service.category;

/**
 * Thrown when the categories cannot be read, stored or resolved.
 */
public class CategoryManagementException extends Exception {

    private static final long serialVersionUID = -8406318923617208216L;

    public CategoryManagementException(String message) {
        super(message);
    }

    /**
     * Keeps the IO or parse failure behind a category store that cannot be read or written.
     */
    public CategoryManagementException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.caldazo.service.timezone.util;

/**
 * Checked exception for failures in time zone management, for example when
 * TimeZoneLookup.getInstance cannot supply a lookup, which SimpleTimeZone ignores.
 */
public class TimeZoneManagementException extends Exception {
    /**
     * Constructs a new timezone management exception with null as its detail
     * message.  The cause is not initialized, and may
     * subsequently be initialized by a call to {@link Throwable#initCause}.
     */
    public TimeZoneManagementException() {
    }

    /**
     * Constructs a new timezone management exception with the specified detail
     * message.
     *
     * @param message the detail message. The detail message is saved for
     *                later retrieval by the {@link Throwable#getMessage()} method.
     */
    public TimeZoneManagementException(String message) {
        super(message);
    }

    /**
     * Constructs a new timezone management exception with the specified detail
     * message and cause.  <p> Note that the detail message associated with
     * <code>cause</code> is <i>not</i> automatically incorporated into this
     * exception's detail message. <p>
     *
     * @param message the detail message (which is saved for later retrieval
     *                by the {@link Throwable#getMessage()} method).
     * @param cause   the cause (which is saved for later retrieval by the
     *                {@link Throwable#getCause()} method).  (A <tt>null</tt> value
     *                is permitted, and indicates that the cause is nonexistent or
     *                unknown.)
     */
    public TimeZoneManagementException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new timezone management exception with the specified cause
     * and a detail message of <tt>(cause==null ? null : cause.toString())</tt>
     * (which typically contains the class and detail message of <tt>cause</tt>).
     *
     * @param cause the cause (which is saved for later retrieval by the
     *              {@link Throwable#getCause()} method).  (A <tt>null</tt> value is
     *              permitted, and indicates that the cause is nonexistent or
     *              unknown.)
     */
    public TimeZoneManagementException(Throwable cause) {
        super(cause);
    }
}

/*
 * Checked exception for driver loading and setup failures, with the same message handling as
 * ConnectionException.
 */
package com.caldazo.jdbc.connection;

public class DriverException extends Exception {

    public DriverException() { super(); }
    
    public DriverException( String error ) 
    { super(error==null? "": error); }
    
    /**
     * The wrapped exception contributes only its message, not a chained cause.
     */
    public DriverException( Exception error ) 
    { super(error==null? "": error.getMessage()); }
}

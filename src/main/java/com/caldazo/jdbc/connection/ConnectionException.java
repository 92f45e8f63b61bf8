/*
 * Checked exception for connection failures whose message is never null when built from a string
 * or a null exception.
 */
package com.caldazo.jdbc.connection;

public class ConnectionException extends Exception {

    public ConnectionException() { super(); }
    
    public ConnectionException( String error ) 
    { super(error==null? "": error); }
    
    /**
     * Only the wrapped exception's message is kept; its type and stack trace are not chained as a
     * cause.
     */
    public ConnectionException( Exception error ) 
    { super(error==null? "": error.getMessage()); }
}

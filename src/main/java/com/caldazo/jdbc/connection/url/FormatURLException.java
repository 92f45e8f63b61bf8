package com.caldazo.jdbc.connection.url;

/**
 * Thrown by a URLFormatter that cannot build a connection URL from its data source.
 * It is an IllegalArgumentException, as the formatters of the older generation throw,
 * so URLFormatter.getConnectionURL needs no throws clause.
 */
public class FormatURLException extends IllegalArgumentException {

    /**
     * Only the message is kept; no cause is attached.
     */
    public FormatURLException( String error ) { super(error); }
}

package com.caldazo.jdbc.key.dictionary;

/** This interface declares the methods available
 * to resolve a key.
 */
public interface KeyResolver{

    /** Retrieves the key associated with an identifier.
     * @param identifier the identifier of the key to retrieve.
     * Must not be null.
     * @return the associated key.It can be null.
     * @throws KeyException a key exception.
     */
    public Key lookup( String identifier) throws KeyException;
}

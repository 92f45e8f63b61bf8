package com.caldazo.jdbc.key.dictionary;

/** This interface declares the methods available
 * to a key provider.
 */
public interface KeyService extends KeyResolver{

    /** Retrieves a ready to be used key associated
     * with the key identifier.
     * @param identifier the identifier of the key.
     * Must not be null.
     * @param key the information needed to initialise
     * the key.
     * Must not be null.
     * @return the ready to be used key.
     * @throws KeyException a key exception.
     */
    public Key instantiate( String identifier, KeyData key) throws KeyException;
}

package com.caldazo.jdbc.key.dictionary;

/** This interface specifies the way to retrieve 
 * instances of the Key class.
 */
public interface KeyFactory{
	
	
    /** Returns an instance of the Key class
     * associated with the key identifier.
     * @param identifier the identifier of the key.
     * Must not be null.
     * @return an instance of the Key class.
     * @throws KeyException a key helper exception.
     */
    public Key getKey( String identifier) throws KeyException;
}

package com.caldazo.jdbc.key.dictionary;

/** This interface declares the methods available
 * to retrieve a ready to be used key initialiser.
 */
public interface KeyInitialiserFactory{

    /** Returns the helper to initialise the key.
     * @param className the name of the class that 
     * implements the key initialiser. 
     * Must not be null.
     * @return the helper to initialise the key.
     * @throws KeyException a key helper exception.
     */
    public KeyInitialiser getKeyInitialiser( String className) throws KeyException;
}

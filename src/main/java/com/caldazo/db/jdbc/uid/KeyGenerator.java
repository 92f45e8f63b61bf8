package com.caldazo.db.jdbc.uid;

/**
 * Generates numeric key values, one per call to generateKey.
 */
public interface KeyGenerator 
{    
    /** 
     * Return the newly generated key value.
     * @return key newly generated key value.
     */
    long generateKey();    
}

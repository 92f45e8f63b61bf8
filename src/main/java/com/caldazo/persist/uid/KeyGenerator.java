package com.caldazo.persist.uid;

/**
 * Generates unique primary key values.
 */
public interface KeyGenerator {

    /**
     * HighLowKeyGenerator returns decimal strings, hence Object.
     */
    Object generateKey();
}

package com.caldazo.persist.uid;

import com.caldazo.persist.PersistenceException;

/**
 * Supplies the key generator of the descriptors that name this factory's ID.
 */
public interface KeyGeneratorFactory {

    String getFactoryID();

    /**
     * HighLowGeneratorFactory returns a new generator on every call.
     */
    KeyGenerator getKeyGenerator() throws PersistenceException;
}

/*
 * Shares a single high/low key generator among all callers instead of creating a new one per call.
 */
package com.caldazo.persist.uid;

import com.caldazo.persist.PersistenceException;

/**
 * A high/low factory handing out one generator to every caller.
 */
public class SingleHighLowGeneratorFactory extends HighLowGeneratorFactory {

    private final KeyGenerator generator;

    public SingleHighLowGeneratorFactory(HighLowDataSource source) throws PersistenceException {
        super(source);
        // Calls the parent's method directly, because the overridden getKeyGenerator would return
        // this still-null field.
        this.generator = super.getKeyGenerator();
    }

    public KeyGenerator getKeyGenerator() throws PersistenceException {
        return this.generator;
    }
}

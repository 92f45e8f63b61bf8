package com.caldazo.persist.uid;

import com.caldazo.persist.PersistenceException;

/**
 * The factory of the descriptors whose key generator factory ID is "HIGH/LOW": a new high/low
 * generator per call, all over one data source.
 */
public class HighLowGeneratorFactory implements KeyGeneratorFactory {

    public static final String FACTORY_ID = "HIGH/LOW";

    protected final HighLowDataSource source;

    public HighLowGeneratorFactory(HighLowDataSource source) throws PersistenceException {
        // Rejected here, before any generator exists, rather than at the first key.
        if (source == null) {
            throw new PersistenceException("The high/low data source is null.");
        }
        this.source = source;
    }

    public String getFactoryID() {
        return FACTORY_ID;
    }

    public KeyGenerator getKeyGenerator() throws PersistenceException {
        // The factory ID is the client name, so every generator reserves its highs under the same
        // client.
        return new HighLowKeyGenerator(this.source, FACTORY_ID);
    }
}

package com.caldazo.persist.uid;

import java.util.HashMap;
import java.util.Map;

/**
 * The key generator factories of the process by factory ID; a factory registered later under
 * the same ID replaces the earlier one.
 */
public final class KeyGeneratorFactoryRegistry {

    private static final KeyGeneratorFactoryRegistry REGISTRY = new KeyGeneratorFactoryRegistry();

    private final Map factories = new HashMap();

    private KeyGeneratorFactoryRegistry() {
    }

    public static KeyGeneratorFactoryRegistry getKeyGeneratorFactoryRegistry() {
        return REGISTRY;
    }

    /**
     * Synchronized like lookup, so a factory registered on one thread is seen by lookups on any
     * other.
     */
    public synchronized void register(KeyGeneratorFactory factory) {
        if (factory == null) {
            throw new IllegalArgumentException("The key generator factory is null.");
        }
        // HashMap accepts a null ID, so a factory returning null is found by lookup(null).
        this.factories.put(factory.getFactoryID(), factory);
    }

    public synchronized KeyGeneratorFactory lookup(String factoryID) {
        return (KeyGeneratorFactory) this.factories.get(factoryID);
    }
}

package com.caldazo.persist.relational;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.spi.PersistentDescriptor;

/**
 * Maps the persistent types to their descriptors and to the relations they are written to.
 */
public interface PersistentMapping {

    /**
     * The relation a persistent type (or a relation of that name) is written to, or null.
     */
    Relation lookupRelation(String name);

    void register(PersistentDescriptor descriptor) throws PersistenceException;

    /**
     * Null when no descriptor is registered under the name.
     */
    PersistentDescriptor lookupMetaData(String name) throws PersistenceException;

    /**
     * The descriptor removed, or null when none was registered.
     */
    PersistentDescriptor unregister(String name) throws PersistenceException;
}

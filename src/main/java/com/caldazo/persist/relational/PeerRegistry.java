package com.caldazo.persist.relational;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.spi.PersistentDescriptor;
import com.caldazo.persist.util.ContentFactory;
import com.caldazo.persist.util.PersistentContentFactory;

/**
 * What a peer asks the mapping: relations, descriptors and content factories by type.
 */
public class PeerRegistry {

    /**
     * One plain factory shared by every registry and by every type without its own.
     */
    private static final ContentFactory DEFAULT_CONTENT_FACTORY = new PersistentContentFactory();

    protected final PersistentMapping mapping;

    public PeerRegistry(PersistentMapping mapping) {
        this.mapping = mapping;
    }

    /**
     * Unlike PersistentMapping.lookupRelation this never returns null; an unknown name fails
     * instead.
     */
    public Relation lookupRelation(String name) throws PersistenceException {
        Relation relation = this.mapping.lookupRelation(name);
        if (relation == null) {
            throw new PersistenceException("No relation is known for " + name);
        }
        return relation;
    }

    /**
     * The content factory of a type; plain contents for types without a descriptor.
     */
    public ContentFactory getContentFactory(String name) throws PersistenceException {
        // A descriptor whose factory is null also gets the default.
        PersistentDescriptor descriptor = this.mapping.lookupMetaData(name);
        if (descriptor == null || descriptor.getContentFactory() == null) {
            return DEFAULT_CONTENT_FACTORY;
        }
        return descriptor.getContentFactory();
    }
}

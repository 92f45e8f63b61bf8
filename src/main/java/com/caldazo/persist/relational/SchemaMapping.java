/*
 * Keeps registered descriptors by persistent name in a HashMap guarded by its own monitor, and
 * resolves names to relations of one schema. A registered type's relation is looked up by its
 * persist location first and by its name second.
 */
package com.caldazo.persist.relational;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.dictionary.Schema;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.spi.PersistentDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * The mapping over the relations of one database schema: a registered persistent type is
 * written to the relation named by its descriptor's persist location.
 */
public class SchemaMapping implements PersistentMapping {

    protected final Schema schema;
    protected final Map descriptors = new HashMap();

    public SchemaMapping(Schema schema) {
        this.schema = schema;
    }

    /**
     * Example: a type registered with persist location T_ORDER gets relation T_ORDER; if the
     * schema has no T_ORDER, or the type has no location or is unregistered, the name itself is
     * looked up. Null if neither is in the schema.
     */
    public Relation lookupRelation(String name) {
        if (name == null) {
            return null;
        }
        Relation relation = null;
        PersistentDescriptor descriptor = this.lookupMetaData(name);
        if (descriptor != null && descriptor.getPersistLocation() != null) {
            relation = this.schema.lookup(descriptor.getPersistLocation());
        }
        if (relation == null) {
            relation = this.schema.lookup(name);
        }
        return relation;
    }

    /**
     * A second registration under the same name replaces the first.
     */
    public void register(PersistentDescriptor descriptor) throws PersistenceException {
        if (descriptor == null || descriptor.getPersistentName() == null) {
            throw new PersistenceException("The persistent descriptor or its name is null.");
        }
        synchronized (this.descriptors) {
            this.descriptors.put(descriptor.getPersistentName(), descriptor);
        }
    }

    /**
     * Declared without throws, so lookupRelation can call it without handling
     * PersistenceException.
     */
    public PersistentDescriptor lookupMetaData(String name) {
        synchronized (this.descriptors) {
            return (PersistentDescriptor) this.descriptors.get(name);
        }
    }

    public PersistentDescriptor unregister(String name) throws PersistenceException {
        synchronized (this.descriptors) {
            return (PersistentDescriptor) this.descriptors.remove(name);
        }
    }
}

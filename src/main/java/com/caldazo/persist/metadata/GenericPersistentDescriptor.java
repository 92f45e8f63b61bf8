/*
 * Holds a persistent type's settings in protected fields that subclasses set and exposes them
 * through getters only, with no setters. Unless a subclass changes them, a descriptor caches its
 * objects through a PersistentContainerFactory, is persisted, makes plain PersistentContents, and
 * has null for every other setting.
 */
package com.caldazo.persist.metadata;

import com.caldazo.persist.container.ContainerFactory;
import com.caldazo.persist.container.PersistentContainerFactory;
import com.caldazo.persist.spi.BusinessKeyGenerator;
import com.caldazo.persist.spi.PersistentDescriptor;
import com.caldazo.persist.spi.PersistentFactory;
import com.caldazo.persist.util.ContentFactory;
import com.caldazo.persist.util.PersistentContentFactory;

/**
 * A descriptor whose subclasses fill the fields in their constructor.
 */
public class GenericPersistentDescriptor implements PersistentDescriptor {

    protected BusinessKeyGenerator businessKeyGenerator = null;
    protected String persistentName = null;
    protected Class persistentClass = null;
    protected String containerName = null;
    /**
     * Caching containers by default; a subclass can set a ContentContainerFactory to get
     * containers that keep nothing.
     */
    protected ContainerFactory containerFactory = new PersistentContainerFactory();
    /**
     * SchemaMapping.lookupRelation tries this relation name before the type name; null means only
     * the type name is tried.
     */
    protected String persistLocation = null;
    protected PersistentFactory persistentFactory = null;
    /**
     * When false, UnsyncLock.save writes no rows for this type but still resets each object's
     * status and owner.
     */
    protected boolean persisted = true;
    protected String keyGeneratorFactoryID = null;
    /**
     * If a subclass sets this to null, PeerRegistry falls back to plain contents.
     */
    protected ContentFactory contentFactory = new PersistentContentFactory();

    public GenericPersistentDescriptor() {
        super();
    }

    public String getKeyGeneratorFactoryID() {
        return this.keyGeneratorFactoryID;
    }

    public boolean isPersisted() {
        return this.persisted;
    }

    public BusinessKeyGenerator getBusinessKeyGenerator() {
        return this.businessKeyGenerator;
    }

    public ContentFactory getContentFactory() {
        return this.contentFactory;
    }

    public String getPersistentName() {
        return this.persistentName;
    }

    public String getContainerName() {
        return this.containerName;
    }

    public ContainerFactory getContainerFactory() {
        return this.containerFactory;
    }

    public String getPersistLocation() {
        return this.persistLocation;
    }

    public PersistentFactory getPersistentFactory() {
        return this.persistentFactory;
    }
}

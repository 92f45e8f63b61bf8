/*
 * Carries out session work for a client: the server supplies the type registry and the peer, and
 * the lock made for this session handles finds by key, deletes, save, abort and release. create
 * fills in a missing primary key through the type's key generator factory, builds a NEW object
 * from the content, and hands it to its container and then to the lock. find asks the peer first
 * and lets the type's container build the collection returned.
 */
package com.caldazo.persist.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.BasePersistent;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.PersistentState;
import com.caldazo.persist.component.HighLowDataMediator;
import com.caldazo.persist.container.Container;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.lock.Lock;
import com.caldazo.persist.lock.LockFactory;
import com.caldazo.persist.peer.BatchablePeer;
import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.relational.PersistentMapping;
import com.caldazo.persist.server.Server;
import com.caldazo.persist.spi.BusinessKeyGenerator;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.spi.PersistentDescriptor;
import com.caldazo.persist.uid.HighLowGeneratorFactory;
import com.caldazo.persist.uid.KeyGeneratorFactory;
import com.caldazo.persist.uid.KeyGeneratorFactoryRegistry;
import com.caldazo.persist.uid.SingleHighLowGeneratorFactory;
import com.caldazo.persist.util.Content;
import com.caldazo.transaction.common.TransactionException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A session for one thread at a time.
 */
public class UnsyncSession implements Session {

    protected CTLogger category = null;
    protected Server server = null;
    protected PersistentMapping registry = null;
    protected PersistentPeer peer = null;
    protected Lock lock = null;
    /**
     * Containers keyed by container name and filled lazily by lookup; types whose descriptors give
     * the same container name share one instance.
     */
    protected final Map containers = new HashMap();

    public UnsyncSession(LockFactory factory, Server server) throws SessionException {
        this.category = LoggingManager.getLogger(this.getClass());
        // Checked before server is used, so a null argument gives a SessionException rather than a
        // NullPointerException.
        if (factory == null || server == null) {
            throw new SessionException("The lock factory or the server is null.");
        }
        this.server = server;
        this.registry = server.getPersistentMapping();
        try {
            this.peer = server.getPersistentPeer();
        } catch (PersistenceException exception) {
            // Wrapped so a peer failure surfaces as the SessionException the constructor declares.
            throw new SessionException(exception);
        }
        // Taken last, so the lock factory receives a session whose server, mapping and peer are
        // already set.
        this.lock = factory.getLock(this);
    }

    public Persistent create(String persistentName, Content content) throws PersistenceException {
        if (content == null) {
            throw new PersistenceException("The content of the new " + persistentName + " is null.");
        }
        PersistentDescriptor descriptor = this.descriptor(persistentName);
        // A caller-supplied PKUID is kept; otherwise the generated key is written into the
        // caller's own content before it becomes the object's state.
        if (content.get(BasePersistent.PKUID) == null) {
            content.put(BasePersistent.PKUID, this.generateKey(descriptor));
        }
        Persistent persistent = descriptor.getPersistentFactory().getInstance();
        persistent.initialise(persistentName, new PersistentState(content, PersistentState.NEW));
        BusinessKeyGenerator keys = descriptor.getBusinessKeyGenerator();
        // The business key is computed from the content after the PKUID is filled in; types
        // without a generator, and objects that are not BasePersistent, get none.
        if (keys != null && persistent instanceof BasePersistent) {
            ((BasePersistent) persistent).setBKUID(keys.generate(content));
        }
        // The object joins its type's container, made here if it is the first of that container
        // name, before the lock records the creation.
        this.lookup(persistentName).add(persistent);
        this.lock.create(persistent);
        return persistent;
    }

    public Collection find(String persistentName) throws PersistenceException {
        return this.find(persistentName, null);
    }

    public Collection find(String persistentName, FilterExpression filter) throws PersistenceException {
        Container container = this.lookup(persistentName);
        // The peer is queried first with the filter (null when reached from find(String)); the
        // container then turns that result into the collection returned.
        return container.find(persistentName, this.peer.find(persistentName, filter));
    }

    public Persistent findByPK(String persistentName, Object key) throws PersistenceException {
        // Goes straight to the lock: the type is not checked against the registry here, unlike
        // create and delete.
        return this.lock.findByPK(persistentName, key);
    }

    public void delete(String persistentName, FilterExpression filter) throws PersistenceException {
        // Called only to reject an unregistered type before the lock acts; the descriptor itself
        // is unused.
        this.descriptor(persistentName);
        this.lock.delete(persistentName, filter);
    }

    public void delete(String persistentName, Content content) throws PersistenceException {
        this.descriptor(persistentName);
        this.lock.delete(persistentName, content);
    }

    public void save() throws PersistenceException, TransactionException {
        // The lock saves first, and the peer's pending writes are flushed or committed only if
        // that returns without throwing.
        this.lock.save();
        this.saveBatch();
    }

    /**
     * Sends the peer's pending writes and commits them.
     */
    protected void saveBatch() throws PersistenceException, TransactionException {
        if (this.peer instanceof BatchablePeer) {
            ((BatchablePeer) this.peer).flushBatchPeer();
        } else {
            this.peer.executeCommit();
        }
    }

    public void abort() throws PersistenceException {
        this.lock.abort();
    }

    public void release() {
        this.lock.release();
    }

    public Lock getLock() {
        return this.lock;
    }

    /**
     * The container of a type: the one of its descriptor's container name, made on first use.
     */
    public Container lookup(String persistentName) throws PersistenceException {
        PersistentDescriptor descriptor = this.descriptor(persistentName);
        // Example: a type Order whose descriptor has no container name uses the key Order; two
        // types both naming Shared get the one Shared container.
        String name = (descriptor.getContainerName() == null) ? persistentName : descriptor.getContainerName();
        synchronized (this.containers) {
            Container container = (Container) this.containers.get(name);
            if (container == null) {
                container = descriptor.getContainerFactory().getContainer();
                // The new container gets the persistent factory of whichever type first reaches
                // this name.
                container.setPersistentFactory(descriptor.getPersistentFactory());
                this.containers.put(name, container);
            }
            return container;
        }
    }

    public PersistentPeer getPersistentPeer() {
        return this.peer;
    }

    public PersistentMapping getPersistentMapping() {
        return this.registry;
    }

    private PersistentDescriptor descriptor(String persistentName) throws PersistenceException {
        PersistentDescriptor descriptor = this.registry.lookupMetaData(persistentName);
        if (descriptor == null) {
            throw new PersistenceException("The persistent type " + persistentName + " is not registered.");
        }
        return descriptor;
    }

    private Object generateKey(PersistentDescriptor descriptor) throws PersistenceException {
        String id = descriptor.getKeyGeneratorFactoryID();
        KeyGeneratorFactoryRegistry registry = KeyGeneratorFactoryRegistry.getKeyGeneratorFactoryRegistry();
        KeyGeneratorFactory factory = null;
        // Lookup and the lazy registration happen under the registry's monitor, so two sessions
        // cannot interleave between finding the high/low factory missing and registering one.
        synchronized (registry) {
            factory = registry.lookup(id);
            if (factory == null && HighLowGeneratorFactory.FACTORY_ID.equals(id)) {
                // No high/low factory was loaded by the server: keys come from the hi/lo table.
                factory = new SingleHighLowGeneratorFactory(new HighLowDataMediator());
                registry.register(factory);
            }
        }
        // Any ID with no registered factory, other than the high/low one, fails here; the key is
        // generated after the registry's monitor is released.
        if (factory == null) {
            throw new PersistenceException("No key generator factory is registered as " + id);
        }
        return factory.getKeyGenerator().generateKey();
    }
}

/*
 * Gives each new PreparedBatchPeer its own write connection from the pool, together with the
 * shared mapping and thresholds. Both constructors reject a null pool or mapping; the longer one
 * also sets the thresholds.
 */
package com.caldazo.persist.relational.peer.prepared;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolAccess;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.persist.peer.PeerException;
import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.peer.PersistentPeerFactory;
import com.caldazo.persist.relational.PersistentMapping;

/**
 * Makes prepared batch peers, each over a write connection of the pool.
 */
public class PreparedBatchPeerFactory implements PersistentPeerFactory {

    protected PoolAccess pool = null;
    protected PersistentMapping mapping = null;
    /**
     * Same defaults as the peer, used unless the four-argument constructor sets them.
     */
    protected int threshold = PreparedBatchPeer.DEFAULT_THRESHOLD;
    protected int driverThreshold = PreparedBatchPeer.DEFAULT_DRIVER_THRESHOLD;

    public PreparedBatchPeerFactory(PoolAccess pool, PersistentMapping mapping) throws PeerException {
        if (pool == null) {
            throw new PeerException("The connection pool is null.");
        }
        if (mapping == null) {
            throw new PeerException("The persistent mapping is null.");
        }
        this.pool = pool;
        this.mapping = mapping;
    }

    public PreparedBatchPeerFactory(PoolAccess pool, PersistentMapping mapping, int threshold,
            int driverThreshold) throws PeerException {
        this(pool, mapping);
        this.threshold = threshold;
        // Stored as given; the peer constructor raises any value below 1 to 1.
        this.driverThreshold = driverThreshold;
    }

    public PersistentPeer getPersistentPeer() throws PeerException {
        return new PreparedBatchPeer(this.getGenericPoolConnection(), this.threshold,
                this.driverThreshold, this.mapping);
    }

    /**
     * Each call takes a separate write connection, so peers never share one; any pool failure
     * comes back as a PeerException.
     */
    protected GenericPoolConnection getGenericPoolConnection() throws PeerException {
        try {
            return this.pool.getConnection(PoolType.write);
        } catch (Exception exception) {
            throw new PeerException(exception);
        }
    }
}

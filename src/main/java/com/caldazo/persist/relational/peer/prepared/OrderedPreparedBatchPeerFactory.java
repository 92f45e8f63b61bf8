/*
 * Builds OrderedPreparedBatchPeer instances that share the factory's pool, mapping, thresholds and
 * one comparator. Each call takes a fresh write connection through the inherited
 * getGenericPoolConnection.
 */
package com.caldazo.persist.relational.peer.prepared;

import com.caldazo.jdbc.pool.PoolAccess;
import com.caldazo.persist.peer.PeerException;
import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.relational.PersistentMapping;

import java.util.Comparator;

/**
 * Makes ordered prepared batch peers.
 */
public class OrderedPreparedBatchPeerFactory extends PreparedBatchPeerFactory {

    /**
     * Shared by every peer this factory makes; null leaves pending statements in first-use order.
     */
    protected final Comparator comparator;

    public OrderedPreparedBatchPeerFactory(PoolAccess pool, PersistentMapping mapping, int threshold,
            int driverThreshold, Comparator comparator) throws PeerException {
        super(pool, mapping, threshold, driverThreshold);
        this.comparator = comparator;
    }

    public PersistentPeer getPersistentPeer() throws PeerException {
        // The thresholds are passed as they are, and the peer raises any value below 1 to 1.
        return new OrderedPreparedBatchPeer(this.getGenericPoolConnection(), this.threshold,
                this.driverThreshold, this.mapping, this.comparator);
    }
}

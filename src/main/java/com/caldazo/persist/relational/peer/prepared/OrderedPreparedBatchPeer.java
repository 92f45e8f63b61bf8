package com.caldazo.persist.relational.peer.prepared;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.persist.peer.PeerException;
import com.caldazo.persist.relational.PersistentMapping;

import java.util.Comparator;
import java.util.List;

/**
 * A prepared batch peer that sends its pending statements in the order of a comparator over
 * their BatchPreparedUpdateProcedure (e.g. inserts before updates).
 */
public class OrderedPreparedBatchPeer extends PreparedBatchPeer {

    /**
     * Null keeps the first-use order; otherwise this compares BatchPreparedUpdateProcedure
     * objects.
     */
    protected final Comparator comparator;

    public OrderedPreparedBatchPeer(GenericPoolConnection connection, int threshold,
            int driverThreshold, PersistentMapping mapping, Comparator comparator) throws PeerException {
        super(connection, threshold, driverThreshold, mapping);
        this.comparator = comparator;
    }

    /**
     * Called with a fresh list of the statements that have batched rows, so sorting it in place
     * changes no peer state.
     */
    protected List order(List pendingProcedures) {
        // Without a comparator the statements go out in the order their SQL was first prepared.
        if (this.comparator == null) {
            return pendingProcedures;
        }
        return PreparedBatchPeer.sort(pendingProcedures, this.comparator);
    }
}

package com.caldazo.sm.drilldown.persist;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolAccess;
import com.caldazo.persist.peer.PeerException;
import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.relational.PersistentMapping;
import com.caldazo.persist.relational.peer.prepared.PreparedBatchPeerFactory;

/** A PersistentPeerFactory that creates OMBatchPeer instances.
 *
 */
public class OMBatchPeerFactory extends PreparedBatchPeerFactory {
    /**
     * Holds the size given to the constructor, so each new peer gets the same commit size.
     */
    private int batchSize = 1;

    /** Instantiate a prepared statement peer factory.
     *
     *  @param pool A registered pool manager
     *  @param mapping Perssitent mapping to use
     *  @throws PeerException
     */
    public OMBatchPeerFactory (PoolAccess pool, PersistentMapping mapping, int batch) throws PeerException {
		super(pool, mapping, batch, batch);
		this.batchSize = batch;
	} // Constructor
	
	/** Creates a new OMBatchPeer on a pooled connection. */
	public PersistentPeer getPersistentPeer() throws PeerException {
		GenericPoolConnection conn = super.getGenericPoolConnection();
		// Each call takes a connection from the pool and wraps it in a new peer, so peers do not
		// share a connection.
		return new OMBatchPeer(conn, super.mapping, this.batchSize);
	} // getPersistentPeer

} // OMBatchPeerFactory

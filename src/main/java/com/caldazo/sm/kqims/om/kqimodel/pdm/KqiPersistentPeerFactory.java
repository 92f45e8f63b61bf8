package com.caldazo.sm.kqims.om.kqimodel.pdm;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolAccess;
import com.caldazo.persist.peer.PeerException;
import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.relational.PersistentMapping;
import com.caldazo.persist.relational.peer.prepared.PreparedBatchPeerFactory;

/**
 * Peer factory that gives out KqiPersistentPeer so callers can cast to reach the PKUID queries.
 */
public class KqiPersistentPeerFactory extends PreparedBatchPeerFactory {

    public KqiPersistentPeerFactory(PoolAccess pool,PersistentMapping mapping) throws PeerException
    {
         super(pool, mapping );
    }
  
	/**
	 * Creates a persistent peer.
	 * 
	 * @return PersistentPeer The persistent peer.
	 *
	 * @throws PeerException Indicates a problem occurred during the operation.
	 */
    public PersistentPeer getPersistentPeer() throws PeerException 
    {
         // Each peer gets its own pooled connection.
         GenericPoolConnection connection = super.getGenericPoolConnection();
         return new KqiPersistentPeer(connection,super.mapping);
    }
}

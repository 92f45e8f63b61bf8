/*
 * Creates RCAPeer instances on pooled connections, with every batch size fixed at 1.
 */
package com.valvalia.dd.rca.dom.persist;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolAccess;
import com.caldazo.persist.peer.PeerException;
import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.relational.PersistentMapping;
import com.caldazo.persist.relational.peer.prepared.PreparedBatchPeerFactory;

public class RCAPeerFactory extends PreparedBatchPeerFactory 
{
	
	/**
	 * Static and shared, so the factory's batch sizes and each peer's match.
	 */
	private static int batchSize= 1;

	public RCAPeerFactory (PoolAccess poolAccess, PersistentMapping mapping) throws PeerException
	{
		super(poolAccess, mapping, batchSize, batchSize);
	}
	
	/**
	 * Each call takes a connection from the pool and wraps it in a new RCAPeer, the type
	 * PersistenceSession casts its peer to.
	 */
	@Override
	public PersistentPeer getPersistentPeer() throws PeerException 
	{
		GenericPoolConnection genericConnection = super.getGenericPoolConnection();
		RCAPeer peer = new RCAPeer(genericConnection, super.mapping, batchSize);
		return peer;
	}

}

package com.caldazo.sm.rm.persist;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolAccess;
import com.caldazo.persist.peer.PeerException;
import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.relational.PersistentMapping;
import com.caldazo.persist.relational.peer.prepared.PreparedBatchPeerFactory;

/**
 * Factory that hands out RMBatchPeer instances on pooled connections, each sized from the static
 * threshold shared by all factories.
 */
public class RMBatchPeerFactory
    extends PreparedBatchPeerFactory 
{

    /**
     * The default number to use when creating a new instance of
     * PreparedBatchPeer.
     */
    public static int DEFAULT_BATCH_NUMBER = 1000;

    /**
     * The current number to use when creating a new instance of
     * PreparedBatchPeer.
     */
    protected static int newThreshold = RMBatchPeerFactory.DEFAULT_BATCH_NUMBER;

    {
        // This instance initializer runs on every construction and resets the shared static
        // threshold to the default, so any change made to newThreshold lasts only until the next
        // factory is created.
        newThreshold = DEFAULT_BATCH_NUMBER;
    }

    /**
     * Constructor for this class
     * @param pool
     * @param mapping
     * @throws PeerException
     */
    public RMBatchPeerFactory(PoolAccess pool, 
                    PersistentMapping mapping) throws PeerException
    {
        super(pool, mapping);
    }
    
    /**
     * Factory method to create a persistent peer.
     */
    public PersistentPeer getPersistentPeer() throws PeerException
    {
      GenericPoolConnection connection = super.getGenericPoolConnection();
    
      // The same threshold is passed for both batch sizes, so with the default each new peer is
      // built with 1000 and 1000.
      return new RMBatchPeer(
              connection,
              newThreshold,
              newThreshold,
              super.mapping);
    }


}

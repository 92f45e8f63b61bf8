package com.caldazo.persist.peer;

import com.caldazo.persist.PersistenceException;

/**
 * A peer that collects its writes and sends them in batches.
 */
public interface BatchablePeer {

    /**
     * Sends the collected writes and commits them.
     */
    void flushBatchPeer() throws PersistenceException;
}

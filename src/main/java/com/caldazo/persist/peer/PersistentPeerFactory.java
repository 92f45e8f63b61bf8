package com.caldazo.persist.peer;

/**
 * Makes the peers of a persistence server, each over its own connection.
 */
public interface PersistentPeerFactory {

    /**
     * Fails with PeerException when no peer can be made.
     */
    PersistentPeer getPersistentPeer() throws PeerException;
}

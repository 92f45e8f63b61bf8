package com.caldazo.persist.server;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.peer.PeerException;
import com.caldazo.persist.peer.PersistentPeer;
import com.caldazo.persist.peer.PersistentPeerFactory;
import com.caldazo.persist.relational.PersistentMapping;

import java.util.ArrayList;
import java.util.List;

/**
 * What the sessions of one session file share: the mapping and a set of at most size peers,
 * handed to the sessions in turn.
 */
public class Server {

    protected final CTLogger category = LoggingManager.getLogger(this.getClass());
    protected final PersistentPeerFactory factory;
    protected final PersistentMapping mapping;
    protected final int size;
    protected final List peers = new ArrayList();
    /**
     * Index of the next open peer to hand out once all size peers exist.
     */
    protected int next = 0;

    public Server(PersistentPeerFactory factory, PersistentMapping mapping, int size) {
        this.factory = factory;
        this.mapping = mapping;
        // At least one peer, so the modulo below never divides by zero.
        this.size = Math.max(1, size);
    }

    public PersistentMapping getPersistentMapping() {
        return this.mapping;
    }

    /**
     * A new peer while fewer than size are open, else the open ones in turn.
     */
    public synchronized PersistentPeer getPersistentPeer() throws PeerException {
        if (this.peers.size() < this.size) {
            // A failing factory throws before the peer is added, so the count of open peers is
            // unchanged.
            PersistentPeer peer = this.factory.getPersistentPeer();
            this.peers.add(peer);
            return peer;
        }
        // With size 2: the first two calls make peers A and B, then calls return A, B, A and so
        // on. Sessions given the same peer share its pending writes and its commits.
        PersistentPeer peer = (PersistentPeer) this.peers.get(this.next % this.peers.size());
        this.next = (this.next + 1) % this.peers.size();
        return peer;
    }

    /**
     * Commits and closes every peer.
     */
    public synchronized void close() {
        for (int i = 0; i < this.peers.size(); i++) {
            PersistentPeer peer = (PersistentPeer) this.peers.get(i);
            try {
                // Pending writes are committed before the peer closes. A failed commit is logged
                // and the peer is still closed, so every connection goes back.
                peer.executeCommit();
            } catch (Exception exception) {
                this.category.error(exception);
            }
            peer.close();
        }
        this.peers.clear();
    }
}

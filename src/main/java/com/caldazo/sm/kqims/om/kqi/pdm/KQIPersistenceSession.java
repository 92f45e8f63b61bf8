package com.caldazo.sm.kqims.om.kqi.pdm;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.container.Container;
import com.caldazo.persist.lock.LockFactory;
import com.caldazo.persist.peer.BatchablePeer;
import com.caldazo.persist.server.Server;
import com.caldazo.persist.session.SessionException;
import com.caldazo.persist.session.UnsyncSession;
import com.caldazo.persist.spi.BusinessKeyGenerator;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.spi.PersistentDescriptor;
import com.caldazo.persist.util.Content;
import com.caldazo.transaction.common.TransactionException;

/**
 * Unsynchronized persistence session for the KQI.
 */
public class KQIPersistenceSession extends UnsyncSession {
	
	/**
	 * Public constructor.
	 */
	public KQIPersistenceSession(LockFactory in_lock, Server in_server)
			throws SessionException {
		super(in_lock, in_server);
	}
	
	/**
	 * Find the persistent object by the passed in key.
	 * 
	 */
	public Persistent findByPK(String in_id, Content in_key)
			throws PersistenceException {
		
		// lookup the container
		Container container = lookup(in_id);
		// The in-memory container is tried first; only on a miss is the key turned into a business
		// key and looked up through the lock.
		Persistent persistent = container.findByPK(in_key);

		if (persistent != null) {
			return persistent;
		}

		PersistentDescriptor metaData = this.registry
				.lookupMetaData(in_id);
		BusinessKeyGenerator businessKeyGenerator = metaData
				.getBusinessKeyGenerator();

		// The generator comes from the descriptor registered under in_id, so the key format must
		// match that persistent's generator.
		return this.lock.findByPK(in_id, businessKeyGenerator.generate(in_key));
	}
	
	/**
	 * Save the session information
	 * 
	 */
	public synchronized void save() throws PersistenceException,
			TransactionException {
		super.lock.save();
		// The lock is released only when save returns normally; if save throws, release is skipped
		// and rollback must be called.
		super.lock.release();
	}
	
	/**
	 * Abort changes and rollback the session.
	 * 
	 */
	public synchronized void rollback() {
		try {
			super.lock.abort();
		} catch (Exception e) {
			// do nothing
		} finally {
			// Abort failures are swallowed, but release always runs, so rollback never throws from
			// these steps.
			super.lock.release();
		}
	}
	
	/**
	 * Return the storage for the persistent id
	 * 
	 * @param in_persistentId -
	 *            persistent id
	 * @return storage associated with the id
	 * @exception PersistenceException
	 */
	public Container getContainer(String in_persistentId) throws PersistenceException {
		return super.lookup(in_persistentId);
	}
	
	/**
	 * Flush any batched transactions held by the peer.
	 * 
	 * @throws PersistenceException
	 */
	public final void flushBatchedTransactions() throws PersistenceException {
		// Only peers that batch statements have anything to flush; other peers are left untouched.
		if(peer != null && peer instanceof BatchablePeer) {
			((BatchablePeer) peer).flushBatchPeer();
		}
	}
}

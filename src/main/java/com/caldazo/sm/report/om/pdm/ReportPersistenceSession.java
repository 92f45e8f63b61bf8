/*
 * Synchronous persistence session for reports that ties the lock to the end of each unit of work.
 * save releases the lock after a successful save, and rollback aborts and then releases it.
 */
package com.caldazo.sm.report.om.pdm;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.container.Container;
import com.caldazo.persist.lock.LockFactory;
import com.caldazo.persist.server.Server;
import com.caldazo.persist.session.SessionException;
import com.caldazo.persist.session.SyncSession;
import com.caldazo.transaction.common.TransactionException;

public class ReportPersistenceSession extends SyncSession {

	
	public ReportPersistenceSession(LockFactory lock, Server server) throws SessionException {
		super(lock, server);
	}
	
	
	public synchronized void save() throws PersistenceException, TransactionException {
		// If the inherited save throws, the release below is skipped and the exception propagates
		// with the lock still held.
		super.save();
		super.lock.release();
	}
	
	public synchronized void rollback()  {
		try {
			super.lock.abort();
		} catch (Exception e) {
			// abort failures are ignored; the lock is released regardless
		} finally {
			super.lock.release();
		}
	}
	
	/**
	 * Exposes the inherited lookup so callers can fetch a container by its managed-object name.
	 */
	public Container getContainer(String managedObject) throws PersistenceException {
		return super.lookup(managedObject);
	}
}

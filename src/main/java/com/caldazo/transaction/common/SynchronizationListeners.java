package com.caldazo.transaction.common;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.transaction.state.TransactionStatus;

import java.util.ArrayList;

/**
 * Thread-safe registry of Synchronization listeners; notifications run on a copy so listeners can
 * register or unregister during a callback.
 */
public class SynchronizationListeners {
	protected ArrayList listeners = null;
	protected SynchronizationProcessing before = null;
	protected SynchronizationProcessing after = null;
	
	static Class synchronizationListenersClass;
	private static final CTLogger LOGGER = LoggingManager.getLogger(
			synchronizationListenersClass == null ? (synchronizationListenersClass = SynchronizationListeners
					.loadClass("com.caldazo.transaction.common.SynchronizationListeners"))
					: SynchronizationListeners.synchronizationListenersClass);

	public SynchronizationListeners() throws TransactionException {
		listeners = new ArrayList();
		after = new PostSynchronizationHelper();
		before = new PreSynchronizationHelper();
	}

	/**
	 * This method is called by Containers to inform the TransactionManager
	 * that the JTA Transaction wants to be informed of transaction boundaries
	 * the transaction is in the active state(no roll-back and no commit was done). The
	 * TransactionManager has to keep a reference to the Synchronization Object
	 * so the appropriate methods can be called, in principle the methods defined
	 * in the Synchronization interface.
	 *
	 * @param listener The Synchronization
	 * object to be called by the TransactionManager before or after the transaction commit.
	 */
	public void addSynchronization(Synchronization listener)
			throws TransactionException {
		// Null is logged and rejected; duplicates are allowed, and such a listener is notified
		// once per registration.
		if (listener == null) {
			LOGGER.error(4);
			throw new TransactionException(
					"The synchronization listener is null.");
		}
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * This method is called by Containers to inform the TransactionManager that
	 * the JTA Transaction doesn't want to be informed of transaction boundaries
	 * anymore.
	 *
	 * @param listener The Synchronization object to be removed.
	 */
	public boolean removeSynchronization(Synchronization listener)
			throws TransactionException {
		if (listener == null) {
			LOGGER.error(5);
			throw new TransactionException(
					"The synchronization listener is null.");
		}
		// Only one registration is removed per call.
		boolean removed = false;
		synchronized (listeners) {
			removed = listeners.remove(listener);
		}
		return removed;
	}

	/**
	 * Clears the listeners list.
	 *
	 */
	public void clear() {
		synchronized (listeners) {
			listeners.clear();
		}
	}

	/**
	 * Notifies all registered listeners before the completion of the current resource transaction.
	 *
	 */
	public void notifyBeforeCompletion() {
		/*
		 * No SynchronizationEvent is available before completion.
		 */
		process(before, null);
	}

	/**
	 * Notifies all registered listeners after the completion (commit or rolledback) of the current resource transaction.
	 *
	 */
	public void notifyAfterCompletion(TransactionStatus status) {
		// status must not be null.
		int state = status.getTransactionStatus();
		process(after, new SynchronizationEvent(state));
	}

	// Applies the adapter to a snapshot of the registered listeners.
	private void process(SynchronizationProcessing adapter,
			SynchronizationEvent event) {
		// The lock is held only while copying, so listener callbacks never run under the lock.
		ArrayList cloned = null;
		synchronized (listeners) {
			if (listeners.size() == 0) {
				return;
			}
			cloned = (ArrayList) listeners.clone();
		}

		Synchronization listener = null;
		int size = cloned.size();
		for (int i = 0; i < size; i++) {
			listener = (Synchronization) cloned.get(i);
			if (listener != null) {
				adapter.process(listener, event);
			}
		}
	}
	
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}

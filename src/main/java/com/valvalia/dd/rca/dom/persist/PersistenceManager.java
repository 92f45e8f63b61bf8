/*
 * Lazily created singleton session builder configured from session.xml. It hands out query-only
 * PersistenceSession instances that share the builder's server, and it supplies RCAPeerFactory so
 * that the peers built are RCAPeer instances.
 */
package com.valvalia.dd.rca.dom.persist;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.session.Session;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.component.GenericSessionBuilder;
import com.caldazo.persist.lock.UnsyncContentLockFactory;
import com.caldazo.persist.peer.PersistentPeerFactory;
import com.caldazo.persist.relational.PersistentMapping;

public class PersistenceManager extends GenericSessionBuilder {
	private static PersistenceManager manager = null;

	private final static String SESSION = "resources/sm/drilldown/persist/session.xml";
	public final static String CONFIGURATION_TYPE = "service";
	public final static String CONFIGURATION_NAME = "dom/drilldown";

	private PersistenceManager() throws Exception {
		super(SESSION, 6);
	}

	/**
	 * Any failure from the mapping lookup is rethrown as PersistenceException.
	 */
	public Relation lookupRelation(String persistent)
			throws PersistenceException {
		try {
			return super.mapping.lookupRelation(persistent);
		} catch (Exception e) {
			throw new PersistenceException(e);
		}
	}

	
	/**
	 * Every call builds a new session with its own unsynchronized lock factory; only the server is
	 * shared.
	 */
	public PersistenceSession getPersistenceSession() throws PersistenceException {
		UnsyncContentLockFactory factory = new UnsyncContentLockFactory();
		PersistenceSession session = new PersistenceSession(factory,
				super.server);
		return session;
	}

	
	/**
	 * Returning RCAPeerFactory is what lets PersistenceSession cast its peer to RCAPeer.
	 */
	public PersistentPeerFactory getPersistentPeerFactory(
			Session session, PersistentMapping mapping) throws PersistenceException {
		return new RCAPeerFactory(session, mapping);
	}

	/**
	 * Synchronized, so concurrent first calls create only one manager. A constructor failure
	 * becomes IllegalStateException carrying the message, and manager stays null, so a later call
	 * tries again.
	 */
	public synchronized static PersistenceManager getPersistenceManager() {
		if (manager == null) {
			try {
				manager = new PersistenceManager();
			} catch (Exception exception) {
				throw new IllegalStateException(exception.getMessage());
			}
		}
		return manager;
	}

}

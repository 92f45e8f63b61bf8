package com.caldazo.sm.kqims.om.kqi.pdm;

import com.caldazo.jdbc.procedure.BatchPreparedUpdateProcedure;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.session.Session;
import com.caldazo.om.support.pdm.UidKeyFactory;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.component.GenericSessionBuilder;
import com.caldazo.persist.lock.UnsyncLockFactory;
import com.caldazo.persist.peer.PersistentPeerFactory;
import com.caldazo.persist.relational.PersistentMapping;
import com.caldazo.persist.relational.peer.prepared.OrderedPreparedBatchPeerFactory;

import java.util.Comparator;

/**
 * Persistence manager for KQIs.
 * 
 */
public final class KQIPersistenceManager extends GenericSessionBuilder {
	
	/**
	 * The single instance of this persistence manager
	 */
	private static KQIPersistenceManager manager = null;

	/**
	 * The name of the session file resource
	 */
	private static final String SESSION_FILE = "resources/sm/kqims/om/kqi/pdm/session.xml";
	
	/**
	 * The batch size of the PreparedBatchPeer
	 */
	private static final int KQI_PEER_BATCH_SIZE = 3500;
	
	/**
	 * The batch size of the JDBC datasource
	 */
	private static final int KQI_JDBC_BATCH_SIZE = 10;

	/**
	 * Default constructor for the persistence manager.
	 */
	private KQIPersistenceManager() throws Exception {
		super(SESSION_FILE);
	}

	/**
	 * Look up the relation mapped to the given persistent.
	 * 
	 * @param persistent name of the persistent
	 * @return relation mapped to the persistent
	 * @throws Exception
	 */
	public Relation lookupRelation(String persistent) throws Exception {
		return super.mapping.lookupRelation(persistent);
	}

	/**
	 * Return a unsynchronized persistence session
	 * 
	 * @return
	 * @throws Exception
	 */
	public KQIPersistenceSession getPersistenceSession() throws Exception {
		// A fresh lock factory and session are built on every call; sessions share only the server
		// of this manager.
		UnsyncLockFactory factory = new UnsyncLockFactory();
		return new KQIPersistenceSession(factory, super.server);
	}

	/**
	 * Create the ordered prepared batch peer factory.
	 * 
	 */
	public PersistentPeerFactory getPersistentPeerFactory(Session in_sess,
			PersistentMapping mapping) throws PersistenceException {

		// Up to 3500 statements are held by the peer, sent to JDBC in batches of 10, and ordered
		// by KQIStatementComparator before execution.
		return new OrderedPreparedBatchPeerFactory(in_sess, mapping, KQI_PEER_BATCH_SIZE, KQI_JDBC_BATCH_SIZE, new KQIStatementComparator());
	}

	/**
	 * Return the singleton instance of the KQIPersistenceManager
	 * 
	 * @param serverDN 
	 * @return instance of KQIPersistenceManager
	 */
	public static synchronized KQIPersistenceManager getPersistenceManager(String serverDN) {
		
		if (manager == null) {
			// create a new KQIPersistenceManager and return it
			try {
				UidKeyFactory.initialise (serverDN);
				// UidKeyFactory is initialised with the server DN before the manager exists, and
				// only on the first call; later calls return the cached instance and ignore their
				// serverDN argument.
				manager = new KQIPersistenceManager();
			} catch (Exception exception) {
				exception.printStackTrace();
				// Every failure to build the manager becomes an unchecked IllegalStateException,
				// so callers never see a checked exception, and manager stays null so the next
				// call tries again.
				throw new IllegalStateException(exception.getMessage());
			}
		}

		return manager;
	}
	
	/**
	 * Used to sort the statements for Update entries within a transaction.
	 * 
	 * Gives precedence to "Insert" statements over "Update" statements.
	 * 
	 */
	private static final class KQIStatementComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			BatchPreparedUpdateProcedure p1 = (BatchPreparedUpdateProcedure)o1;
			BatchPreparedUpdateProcedure p2 = (BatchPreparedUpdateProcedure)o2;

			String q1 = p1.getQuery().toLowerCase();
			String q2 = p2.getQuery().toLowerCase();

			// The match is on a substring anywhere in the lowercased SQL, so a query holding both
			// words counts as both insert and update.
			boolean q1insert = q1.indexOf("insert") > -1;
			boolean q1update = q1.indexOf("update") > -1;

			boolean q2insert = q2.indexOf("insert") > -1;
			boolean q2update = q2.indexOf("update") > -1;
			
			// A query containing "insert" sorts before one containing "update", so rows are
			// created before they are updated in the same flush.
			if(q1insert && q2update)
				return -1;

			if(q2insert && q1update)
				return 1;

			// Any other pair, including two inserts or two updates, compares equal and keeps its
			// relative order only if the sort is stable.
			return 0;
		}
	}
}

/*
 * Creates and hands out KQI model persistence managers, at most one per entity type (simple and
 * combined), each loading its session configuration from an XML resource path built from that
 * entity type. The static getters are synchronized on the class and call UidKeyFactory.initialise
 * before the first manager is built, using the serverDN of whichever call comes first. getSession
 * lazily builds one KqiModelPersistenceSession per manager, and getPersistentPeerFactory makes the
 * framework use KQI-specific peers.
 */
package com.caldazo.sm.kqims.om.kqimodel.pdm;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.session.Session;
import com.caldazo.om.support.pdm.UidKeyFactory;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.component.GenericSessionBuilder;
import com.caldazo.persist.lock.UnsyncLockFactory;
import com.caldazo.persist.peer.PeerException;
import com.caldazo.persist.peer.PersistentPeerFactory;
import com.caldazo.persist.relational.PersistentMapping;
import com.caldazo.persist.session.SessionException;

public final class KqiModelPersistenceManager extends GenericSessionBuilder {

	private static KqiModelPersistenceManager simpleManager  = null;
	private static KqiModelPersistenceManager combinedManager = null;
	/**
	 * Shared by both static getters so UidKeyFactory.initialise runs only once; a serverDN passed
	 * to any later call is ignored.
	 */
	private static boolean uidFactoryInitialised = false; 
    /**
     * Volatile so the unsynchronized first null check in getSession sees a fully built session
     * that another thread published.
     */
    private volatile KqiModelPersistenceSession session = null;
    private static final String SESSION_FILE_PREFIX = "resources/sm/kqims/om/kqimodel/pdm/";
    private static final String SESSION_FILE_SUFFIX = "_session.xml";
    private String entityType = null;
    
    private KqiModelPersistenceManager(String entityType) throws Exception {
    	// For entity type "simplekqimodel" the path is
    	// resources/sm/kqims/om/kqimodel/pdm/simplekqimodel_session.xml.
    	super(SESSION_FILE_PREFIX + entityType + SESSION_FILE_SUFFIX);
    	this.entityType = entityType;
    }
	    
	/**
	 * Returns a new builder over the same resource path on every call, not this manager.
	 */
	public GenericSessionBuilder getSessionBuilder() throws Exception{
        return new GenericSessionBuilder( SESSION_FILE_PREFIX + entityType + SESSION_FILE_SUFFIX );
    }
	
    /**
     * Supplies KqiPersistentPeerFactory so the peers created are KqiPersistentPeer instances with
     * the PKUID finders.
     */
    public PersistentPeerFactory getPersistentPeerFactory(Session session ,PersistentMapping mapping) throws PersistenceException {
        return new KqiPersistentPeerFactory(session,mapping);
    }
    
    public Relation lookupRelation() throws PeerException{
    	// Looks up the relation named by this manager's entity type, for example
    	// "combinedkqimodel".
    	return super.mapping.lookupRelation(entityType);
    }

    public Relation lookupRelation(String persistent) throws PeerException{
    	return super.mapping.lookupRelation(persistent);
    }
    
    public KqiModelPersistenceSession getSession() throws SessionException {
        if (session == null){
            synchronized(this){
                // The second check inside the lock stops two threads that both saw null from each
                // creating a session.
                if (session == null){
                    UnsyncLockFactory factory = new UnsyncLockFactory();
                    session = new KqiModelPersistenceSession(factory,super.server);
                }
            }
        }
        return session;
    }

    /**
     * Delegates to getCombinedPersistenceManager, so it returns the same combined manager
     * instance.
     */
    public static synchronized KqiModelPersistenceManager getSimulatedPersistenceManager(String serverDN){
        return getCombinedPersistenceManager(serverDN);
    }

    public static synchronized KqiModelPersistenceManager getCombinedPersistenceManager(String serverDN) {
        if (combinedManager == null) {
            try {
                if(!uidFactoryInitialised){
                	UidKeyFactory.initialise(serverDN); 
                	uidFactoryInitialised = true;
                }
                combinedManager = new KqiModelPersistenceManager("combinedkqimodel");
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException(e.getMessage());
            }
        }
        return combinedManager;
    }    

    public static synchronized KqiModelPersistenceManager getSimplePersistenceManager(String serverDN) {
        if (simpleManager == null) {
            try {
                if(!uidFactoryInitialised){
                	UidKeyFactory.initialise(serverDN);  
                	uidFactoryInitialised = true;
                }
                // Follows the same pattern as the combined getter, but it caches a separate
                // manager for the "simplekqimodel" entity type.
                simpleManager = new KqiModelPersistenceManager("simplekqimodel");
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException(e.getMessage());
            }
        }
        return simpleManager;
    }    
}

package com.caldazo.sm.report.om.pdm;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.support.pdm.UidKeyFactory;
import com.caldazo.persist.component.GenericSessionBuilder;
import com.caldazo.persist.lock.UnsyncLockFactory;

/**
 * The persistence layer loads all the necessary classes by asking this
 * class to give access to the maps of mapping objects, relation objects, and
 * schema objects. This class does the actual initialisation of the
 * whole persistence layer. 
 * Singleton pattern enforced.
 *
 */

public final class ReportPersistenceManager extends GenericSessionBuilder {

    /**
     * Reference for the singleton instance of this class.
     */
    protected static ReportPersistenceManager instance = null; 
    
    /**
     * Whether the UID key factory has been initialised.
     */
    protected static boolean uidFactoryInitialised = false;

	/**
     * The session builder.
     */
    protected GenericSessionBuilder sessionBuilder = null;

    /**
     * The name of the JDBC session xml
     */
    protected String sessionFile = null;
   
    protected String entityType = null;
    /**
     * Protected constructor.
     *
     * @throws Exception if initialisation fails
     */
    protected ReportPersistenceManager(String sessionFile, String entityType) throws Exception {
    	super(sessionFile);
        this.sessionFile = sessionFile;
        this.entityType = entityType;
    }

    /**
     * Get the singleton instance
     *
     * @throws Exception if initialisation fails
     */
    public static synchronized ReportPersistenceManager getInstance(String sessionFile, String entityType) throws Exception {
		// The UID key factory is set up once per JVM with this server's DN, before any manager
		// exists, so keys are generated with the server identity in place.
		if (! uidFactoryInitialised) {
			UidKeyFactory.initialise(ServerDN.getServerDN());
			uidFactoryInitialised = true;
		}
		
        // Only the first call's sessionFile and entityType are used; later calls get the same
        // instance whatever arguments they pass.
        if (null == instance) {
            instance = new ReportPersistenceManager(sessionFile, entityType);
        }
        return instance;
    }
    
	/**
	 * Returns the session builder.
	 * 
	 * @return the session builder
	 * @throws Exception
	 */
	public GenericSessionBuilder getSessionBuilder() throws Exception {
		// Builds a separate GenericSessionBuilder from the same session file on each call rather
		// than returning this instance.
		return new GenericSessionBuilder(sessionFile);
	}
    
	/**
	 * Looks up the relation named by the entityType given when the singleton was first created.
	 */
	public Relation lookupRelation() throws Exception {
		return super.mapping.lookupRelation(entityType);
	}
	
	public Relation lookupRelation(String operation) throws Exception {
		return super.mapping.lookupRelation(operation);
	}
	
  /**
   * Each session gets its own UnsyncLockFactory, so locks are not shared between sessions.
   */
  public ReportPersistenceSession getPersistenceSession() throws Exception {

    UnsyncLockFactory lock = new UnsyncLockFactory();
    return new ReportPersistenceSession(lock, super.server);
  }

}

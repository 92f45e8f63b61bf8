package com.caldazo.sm.drilldown.persist;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.session.Session;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.component.GenericSessionBuilder;
import com.caldazo.persist.lock.UnsyncContentLockFactory;
import com.caldazo.persist.peer.PersistentPeerFactory;
import com.caldazo.persist.relational.PersistentMapping;

/** Instantiate the persistency manager. The specified configuration
 *  files will specify<p>
 *  <ul>
 *    <li> The persistent manager to instantiate</li>
 *  </ul>
 *
 */
public class PersistenceManager extends GenericSessionBuilder {

	private static PersistenceManager manager = null;

	/** Configuration file */
	private static final String SESSION 		= "resources/sm/drilldown/persist/session.xml";
	/** Type of the configuration */
	public final static String	CONFIGURATION_TYPE		= "service";
	/** Name of the configuration */
	public final static String	CONFIGURATION_NAME		= "dom/drilldown";

    /**
     * This is static but is read through this.batchSize. It must be set before the constructor
     * runs, because the factory is built from it.
     */
    private static int batchSize;

	
	private PersistenceManager() throws Exception {
		// The constructor is private; instances come only from getPersistenceManager.
		super(SESSION, 6);
	}

	
	/** Look up the relation mapped to the given persistent type. */
	public Relation lookupRelation (String type) throws Exception {
		return super.mapping.lookupRelation(type);
	}
	

	/** Instantiate a new Persistence Session.
	 */
	public PersistenceSession getPersistenceSession() throws Exception {
		UnsyncContentLockFactory contentlock = new UnsyncContentLockFactory();
		// Each call returns a new session, and each new session starts its own flush thread.
		return new PersistenceSession(contentlock,super.server);
	}
	

	/** Create the batch peer factory using the configured batch size. */
	public PersistentPeerFactory getPersistentPeerFactory (Session session,PersistentMapping mapping) throws PersistenceException {
		return new OMBatchPeerFactory (session, mapping, this.batchSize);
	}


	/** Get the persistence manager */
	public synchronized static PersistenceManager getPersistenceManager () {
		// The method is synchronized, so the manager and the batch size are set up only once even
		// when several threads call it.
		if (manager == null) {
			
            try {
                ConfigurationManager configurationManager = ConfigurationManagerFactory.getInstance();
                URLPropertiesConfiguration cfg = (URLPropertiesConfiguration) configurationManager.lookup(CONFIGURATION_TYPE, CONFIGURATION_NAME);
        		String propr = cfg.getProperty("com.caldazo.service.batchsize");
        		// A missing or non-numeric property throws and becomes an IllegalStateException. A
        		// value outside 1 to 1000 falls back to 50, so 0 and 5000 both give 50.
        		int size = new Integer(propr).intValue();
        		if (size < 1 || size > 1000) {
        			size = 50;
        		}
        		// The batch size is set before the manager is built because building it can create
        		// the peer factory, which reads this field.
        		PersistenceManager.batchSize = size;
            }
            catch (Exception e) {
        		throw new IllegalStateException("Unable to determine batch size " + e.getMessage());
            }
			
			try {
				manager = new PersistenceManager();
			} 
			catch (Exception exception) {
				// A failed setup leaves manager null, so the next call tries again.
				throw new IllegalStateException(exception.getMessage());
			}
		}
		return manager;
	}
	
	
} // PersistenceManager

package com.caldazo.sm.drilldown.server;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.SessionRegistry;
import com.caldazo.om.server.GenericOMServer;
import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.caldazo.sm.drilldown.dom.session.IndicatorDRLDSessionServer;
import com.caldazo.sm.drilldown.persist.PersistenceManager;
import com.caldazo.sm.historical.drilldown.dom.session.HistoricalDrilldownSessionServer;
import com.caldazo.sm.historical.drilldown.om.exception.DatabaseConnectionException;
import com.caldazo.sm.historical.drilldown.om.sql.ConnectionManager;

public class IndicatorDRLDNodeServer extends GenericOMServer {
	/**
	 * The drill down session server.
	 */
	private IndicatorDRLDSessionServer drillDownSession = null;
	/**
	 * Category definition to log messages, warnings and errors
	 */
	private CTLogger								category=null;
	/**
	 * The historical drill down session server registered with the session registry
	 */
	protected HistoricalDrilldownSessionServer histDrilldownServer = null;
	
	/**
	 * Constructor
	 */
	public IndicatorDRLDNodeServer () {
		// The logger is needed before init, which fetches it again after super.init.
		category = LoggingManager.getLogger(this.getClass());
	}

	/**
	 * 
	 * Phase 1 initialisation of the drill down service. The key generation factory 
	 * has to be first registered in order to allow creation of identifier objects. 
	 * 
	 */
	public void init(ProcessController controller, String[] args) throws Exception {
		// The base class init runs before anything here, so the key factory and session servers
		// are created only after it succeeds.
		super.init(controller, args);

		category = LoggingManager.getLogger(this.getClass());
		category.debug2("Registering a key generation factory");
		
		/**
		* The constructor loads the generator factory into the 
		* KeyGeneratorFactoryRegistry. 
		*/
		new IndicatorDRLDKeyGenerator();
		
		category.debug2("Phase 1 initialisation of drill down service...");
			
		/**
		 * Creation of drill down session server for sessions manipulation
		 */
		drillDownSession = new IndicatorDRLDSessionServer();
		
		/**
		 * Creation of the historical drill down session server
		 */
		histDrilldownServer = new HistoricalDrilldownSessionServer();
		
		category.debug2("Phase 1 initialisation of drill down service complete!");
	}

	/**
	 * Phase 2 Startup of the drill down service. Registers the session servers with the 
	 * session registry.
	 */
	public void start() throws Exception {
		category.debug2("Phase 2 initialisation of drill down service...");
		SessionRegistry l_registry = SessionRegistryImpl.getSessionRegistry();

		category.debug2("registering drill down relation server...");
		// Both servers must already exist, so start is valid only after init has completed.
		register(l_registry, drillDownSession);
		
		/**
		 * Registers the historical drill down session server
		 */
		category.debug2("Registering historical drilldown server...");
		register(l_registry, histDrilldownServer);

		// The base start runs only after both session servers are registered; a failure in either
		// registration skips it.
		super.start();
		
		category.debug2("Phase 2 initialisation of drill down service complete!");

		System.err.println("Indicator DrillDown Process Startup Done!");
	}

	
	/**
	* 
	* To prevent errors, when the process is shutdown by a user, the service
	* is unregistered, and database connections are closed.
	*/
	public void shutdown() {
		category.debug2("Performing shut down of the drill down service...");
		SessionRegistry l_registry = SessionRegistryImpl.getSessionRegistry();

		//remove this service from the session registry
		category.debug2("Unregistering the drill down server..");
		// Only the drill down server is unregistered before connections close; the historical
		// server stays registered until after that.
		unregister(l_registry, drillDownSession);
		category.debug2("Releasing connections in the Connection Manager.");
		// A failure to close connections is swallowed so that unregistering, persistence close and
		// base shutdown still run.
		try {
			ConnectionManager.getConnectionManager().closeConnections();
		} catch (DatabaseConnectionException dce) {
			//keep trying to do a clean up.
		}
		
		category.debug2("Unregistering historical drilldown server...");
		unregister(l_registry, histDrilldownServer);
		
		PersistenceManager l_persistenceManager = 
						PersistenceManager.getPersistenceManager();
		// Persistence is closed after both servers are unregistered and before the base class
		// shuts down.
		l_persistenceManager.close();
		
		super.shutdown();
		
		System.err.println("Indicator DrillDown Process Shutdown Complete!");
	}

	/**
	 * entry point into the service
	  */
	public static void main(String[] args) {
		try {
			IndicatorDRLDNodeServer l_service = 
				new IndicatorDRLDNodeServer();
			// The controller drives init, start and shutdown; any exception escaping it is only
			// printed, not rethrown.
			DefaultProcessController.main(l_service, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

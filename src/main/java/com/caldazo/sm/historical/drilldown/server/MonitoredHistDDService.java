/*
 * Runs a process that hosts one historical drilldown session server, and main hands it to the
 * default process controller. Phase 1 (init) creates the logger and the session server. Phase 2
 * (start) registers the server with the shared session registry before the base start runs.
 * Shutdown closes the database connections, unregisters the server, then calls the base shutdown.
 */
package com.caldazo.sm.historical.drilldown.server;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.SessionRegistry;
import com.caldazo.om.server.GenericOMServer;
import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.caldazo.sm.historical.drilldown.dom.session.HistoricalDrilldownSessionServer;
import com.caldazo.sm.historical.drilldown.om.exception.DatabaseConnectionException;
import com.caldazo.sm.historical.drilldown.om.sql.ConnectionManager;

/**
 * This is the process that hosts historical drilldown session service.
 */
public class MonitoredHistDDService extends GenericOMServer {	
	/**
	 * Logging
	 */
	protected CTLogger		category = null;
 
	/**
	 * The session reference
	 */
	private HistoricalDrilldownSessionServer drilldownServer = null;
	
	/**
	 * Phase 1 initialisation
	 */
	public void init (ProcessController i_controller, String[] i_arguments) 
										throws Exception {
		super.init(i_controller, i_arguments);

		// The logger is assigned only here, so start and shutdown need init to have run first;
		// otherwise category is still null when they log.
		category = LoggingManager.getLogger(this.getClass());
		category.debug2("Doing phase 1 initialisation of Historical Drilldown service.");

		//initialise the drilldown server.
		drilldownServer = new HistoricalDrilldownSessionServer();
		category.debug2("Phase 1 initialisation of Historical Drilldown service complete.");
	}

	/**
	 * Phase 2 initialisation
	 * 
	 */
	public void start() throws Exception {
		category.debug2("Doing phase 2 initialisation of Historical Drilldown service.");
		
		SessionRegistry l_registry = SessionRegistryImpl.getSessionRegistry();
		
		/**
		 * Registers the historical drilldown session server
		 */
		category.debug2("Registering historical drilldown server...");
		// The server is put into the registry before super.start() runs, so it is already
		// registered when the base class starts.
		register(l_registry, drilldownServer);
		super.start();
		
		category.debug2("Phase 2 initialisation of Historical Drilldown service complete.");
	}

	public void shutdown() {
		category.debug2("Performing shut down of the Historical Drilldown service.");
		SessionRegistry l_registry = SessionRegistryImpl.getSessionRegistry();
	
		category.debug2("Releasing connections in the Connection Manager.");
		// A failure to close the connections is swallowed, so unregistering and the base shutdown
		// still run.
		try {
			ConnectionManager.getConnectionManager().closeConnections();
		} catch (DatabaseConnectionException dce) {
			//keep trying to do a clean up.
		}
		
		category.debug2("Unregistering historical drilldown server...");
		unregister(l_registry, drilldownServer);
		super.shutdown();
	}

	/**
	 * entry point into the service
	  */
	public static void main(String[] args) {
		try {
			MonitoredHistDDService l_service = 
				new MonitoredHistDDService();
			// Any exception thrown while creating or running the service is only printed, and main
			// then returns normally.
			DefaultProcessController.main(l_service, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

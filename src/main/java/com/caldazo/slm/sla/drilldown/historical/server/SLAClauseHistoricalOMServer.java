package com.caldazo.slm.sla.drilldown.historical.server;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.server.GenericOMServer;
import com.caldazo.service.spi.registrar.SessionRegistry;
import com.caldazo.slm.sla.drilldown.historical.service.session.SLAHistoricalDrilldownSessionRemote;

/**
 * Main class for the SLA clause historical drilldown server.  
 */
public class SLAClauseHistoricalOMServer extends GenericOMServer {

	/**
	 * SessionRemote instance for the SLA historical drilldown service
	 */
	private SLAHistoricalDrilldownSessionRemote remote;
	
	/**
	 * Logger instance for the SLA historical drilldown service
	 */
	private static final CTLogger LOGGER = LoggingManager.getLogger(SLAClauseHistoricalOMServer.class);
	
	
	/**
	 * @see com.caldazo.service.server.GenericOMServer#init(com.caldazo.bootstrap.spi.ProcessController, java.lang.String[])
	 */
	@Override
	public void init(ProcessController controller, String[] args) throws Exception {
		// Parent init runs first so the remote session is built after the server is initialised.
		super.init(controller, args);
		// Create the session to serve the requests
		remote = new SLAHistoricalDrilldownSessionRemote();
	}

	/**
	 * @see com.caldazo.service.server.GenericOMServer#start()
	 */
	@Override
	public void start() throws Exception {
		// Register the sessions with the registry
		SessionRegistry registry = SessionRegistrar.getSessionRegistrar();

		// The session must be registered before the parent start makes the server serve requests.
		registry.registerSession(remote);

		// Call the parent implementation
		super.start();
	}

	/**
	 * @see com.caldazo.service.server.GenericOMServer#shutdown()
	 */
	@Override
	public void shutdown() {
		// Unregister the sessions from the registrar
		SessionRegistry registry = SessionRegistrar.getSessionRegistrar();
		try {
			// Unregister & release the sessions
			registry.unregisterSession(remote);
			// Release follows unregistering so no new proxy is handed out for a released session.
			remote.release();

		} catch (Exception ex) {
			LOGGER.error(ex);
			// A failure here is logged and printed but does not stop the parent shutdown below.
			ex.printStackTrace();
		}

		// Call the parent implementation
		super.shutdown();
	}
	
	public static void main(String[] args){
		
		try{
			// Create the server that will be called by the bootstrap

			SLAClauseHistoricalOMServer giServer = new SLAClauseHistoricalOMServer();
			// The bootstrap controller drives init, start and shutdown of this server.
			DefaultProcessController.main(giServer, args);

		}catch (Exception ex) {
			ex.printStackTrace();
			// Any startup exception ends the process with a non-zero exit code.
			System.exit(1);
		}
		
	}

}

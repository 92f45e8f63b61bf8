/*
 * Runs a server process that hosts the KQI model sessions and the report sessions. main hands a
 * new instance to the default process controller. init sets the server name property before the
 * base class initializes. start creates the session servants, registers each with the shared
 * session registry and keeps them in fields, and then starts the base server. shutdown uses those
 * fields to unregister whatever was registered, then shuts the base server down.
 */
package com.caldazo.sm.kqims.server.kqimodel;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.om.discovery.SessionRegistry;
import com.caldazo.om.server.GenericOMServer;
import com.caldazo.om.sessions.SessionRemote;
import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelEventSessionServant;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionServant;
import com.caldazo.sm.report.om.sessions.ReportEventSessionServant;
import com.caldazo.sm.report.om.sessions.ReportManagementSessionServant;
import com.caldazo.sm.report.om.sessions.ReportRelationSessionServant;

public class ServiceStarter extends GenericOMServer {

    /**
     * Set in start and still null if start failed before creating it, so shutdown checks it before
     * unregistering.
     */
    private KqiModelMultiManagementSessionServant managementSession = null;
	

	private SessionRegistry sessionRegistry = null;

    private KqiModelEventSessionServant eventSession = null;

    /** The report sessions (Management, Relation, Event), hosted beside the KQI models they link. */
    private SessionRemote[] reportSessions = null;
	

	/* (non-Javadoc)
	 * @see com.caldazo.om.server.GenericOMServer#shutdown()
	 */
	@Override
	public void shutdown() {
		// The registry is null until start runs, so shutdown skips all unregistering when the
		// server never started.
		if (sessionRegistry != null) {
            if (managementSession != null) {
                // A failed unregister is ignored, so the remaining sessions are still unregistered
                // and super.shutdown still runs.
                try {
                    sessionRegistry.unregisterSession(managementSession);
                } catch (Exception e) {
                    // nothing to do - continue
                }
            }
            if (eventSession != null) {
                try {
                    sessionRegistry.unregisterSession(eventSession);
                } catch (Exception e) {
                    // nothing to do - continue
                }
            }
            // The null test is part of the loop condition, so the loop does nothing if start
            // failed before creating the array.
            for (int i = 0; reportSessions != null && i < reportSessions.length; i++) {
                try {
                    sessionRegistry.unregisterSession(reportSessions[i]);
                } catch (Exception e) {
                    // nothing to do - continue
                }
            }
		}
		super.shutdown();
	}

	
	
	
	
	/* (non-Javadoc)
	 * @see com.caldazo.om.server.GenericOMServer#init(com.caldazo.bootstrap.spi.ProcessController, java.lang.String[])
	 */
	@Override
	public void init(com.caldazo.bootstrap.spi.ProcessController controller, java.lang.String[] args) throws java.lang.Exception {
		// Set before super.init, so the value is already in place while the base class
		// initializes.
		System.setProperty("com.caldazo.om.serverdn", "kqimodel"); //$NON-NLS-1$ //$NON-NLS-2$
		super.init(controller, args);
    }

	
	
	
	/* (non-Javadoc)
	 * @see com.caldazo.om.server.GenericOMServer#start()
	 */
	@Override
	public void start() throws Exception {        
		// Start up the rest of the server
		sessionRegistry = SessionRegistryImpl.getSessionRegistry();
        managementSession = new KqiModelMultiManagementSessionServant();
        sessionRegistry.registerDefaultSession(managementSession);

        // also register the KqiModel Event Session
        eventSession = new KqiModelEventSessionServant();
        sessionRegistry.registerDefaultSession(eventSession);

        // the report sessions: Report Management, Relation (provisioning agent reportAgent), Event
        ReportManagementSessionServant reportManagement = new ReportManagementSessionServant();
        // The relation servant is given the same management instance that is registered here.
        reportSessions = new SessionRemote[] {reportManagement,
            new ReportRelationSessionServant(reportManagement), new ReportEventSessionServant()};
        for (int i = 0; i < reportSessions.length; i++)
            sessionRegistry.registerDefaultSession(reportSessions[i]);

		System.err.println("KqiManagementSystem Process Startup done."); //$NON-NLS-1$
		// All sessions are registered before the base server's own start runs.
		super.start();
	}

	
	
	
	public static void main(String[] args) {
		ServiceStarter serviceStarter = new ServiceStarter();		
		DefaultProcessController.main(serviceStarter, args);
	}

}

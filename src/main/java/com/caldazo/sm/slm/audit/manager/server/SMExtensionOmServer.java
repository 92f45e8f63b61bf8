/*
 * Runs the audit-management server process, whose main passes a new instance and the arguments to
 * DefaultProcessController.main. start creates the audit session servant, registers it as the
 * registry's default session, adds an "SMAUDIT" event server to the same registry, then runs the
 * superclass start. shutdown runs the superclass shutdown first, then unregisters and shuts down
 * the servant. Errors in start and shutdown are logged, not rethrown.
 */
package com.caldazo.sm.slm.audit.manager.server;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.server.GenericOMServer;
import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.caldazo.sm.rm.om.sessions.GenericEventServer;
import com.caldazo.sm.slm.audit.manager.dom.mgmt.SMAuditMgmtSessionServant;

public class SMExtensionOmServer extends GenericOMServer {

    /**
     * Set in start and cleared in shutdown.
     */
    private  SMAuditMgmtSessionServant smAuditOmServer = null;
    private CTLogger category = LoggingManager.getLogger(this.getClass());

    public SMExtensionOmServer() {
        super();
    }

    @Override
    public void init(final ProcessController controller, final String[] args) throws Exception {

        super.init(controller, args);

    }

    @Override
    public void start() throws Exception {
        try {
          
            smAuditOmServer = new SMAuditMgmtSessionServant();

            SessionRegistryImpl.getSessionRegistry().registerDefaultSession(smAuditOmServer);
            // the browsers subscribe here to the records as they are made (AbstractAuditAccess)
            register(SessionRegistryImpl.getSessionRegistry(), new GenericEventServer("SMAUDIT"));

            // Runs after both registrations.
            super.start();

        } catch (final Exception e) {
            // Any exception here, including one from super.start, is only logged, so the caller
            // sees start return normally.
            category.error(e);
        }
    }

    @Override
    public void shutdown() {

        super.shutdown();

        try {
          

            if (smAuditOmServer != null) {

                SessionRegistryImpl.getSessionRegistry().unregisterDefaultSession(smAuditOmServer);

                smAuditOmServer.shutdown();

                // Clearing the field makes a second shutdown skip this cleanup.
                smAuditOmServer = null;
            }

        } catch (final Exception e) {
            category.error(e);
        }
    }

    // ---------------------------------------------------------------------------------
    // "Static" Methods
    // ---------------------------------------------------------------------------------

    public static void main(final String[] args) {
        final SMExtensionOmServer logServer = new SMExtensionOmServer();
        DefaultProcessController.main(logServer, args);
    }
}

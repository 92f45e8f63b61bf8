/*
 * Runs the SLA template session as a server process: main passes a new instance to the process
 * controller. init, start and shutdown wrap the base server's steps around that session's
 * creation, registration and release. A failure in main prints the stack trace and exits with
 * status 1.
 */
package com.caldazo.slm.slat.spec.service.server;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.server.GenericOMServer;
import com.caldazo.service.spi.registrar.SessionRegistry;
import com.caldazo.slm.slat.spec.service.session.SLATManagerRemote;

/**
 * Server of the SLA templates: registers the session "slat"/"default" (which the
 * provisioning agent "slatAgent" stands for).
 */
public class SLATOMServer extends GenericOMServer {

    private SLATManagerRemote slatManagerRemote;

    public SLATOMServer() {
        super.logger = LoggingManager.getLogger(getClass());
    }

    /**
     * Creates the session (SLAT persister, validation, events).
     */
    public void init(ProcessController pc, String[] sa) throws Exception {
        super.init(pc, sa);
        // Built after the base init; start registers it, so init must run first.
        slatManagerRemote = new SLATManagerRemote();
        super.logger.debug2("Phase 1 init of SLAT server complete.");
    }

    public void start() throws Exception {
        SessionRegistry registry = SessionRegistrar.getSessionRegistrar();
        registry.registerSession(slatManagerRemote);
        super.start();
        super.logger.debug2("Phase 2 init of SLAT server complete.");
    }

    public void shutdown() {
        try {
            // Unregistered before release; an exception is logged and the base shutdown runs
            // anyway.
            SessionRegistrar.getSessionRegistrar().unregisterSession(slatManagerRemote);
            slatManagerRemote.release();
        } catch (Exception e) {
            super.logger.error(e);
        }
        super.shutdown();
    }

    public static void main(String[] args) {
        try {
            DefaultProcessController.main(new SLATOMServer(), args);
        } catch (Exception exception) {
            exception.printStackTrace();
            System.exit(1);
        }
    }
}

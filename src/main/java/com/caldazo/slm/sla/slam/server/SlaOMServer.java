/*
 * Runs the SLA manager as a server process: main hands a new instance to the process controller,
 * which drives init, start and shutdown. init builds the SLA and service-status remote sessions
 * after the base init. start registers both with the session registrar before the base start, and
 * shutdown unregisters and releases them in reverse order before the base shutdown.
 */
package com.caldazo.slm.sla.slam.server;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.server.GenericOMServer;
import com.caldazo.service.spi.registrar.SessionRegistry;
import com.caldazo.slm.sla.slam.service.SlaManagerRemote;
import com.valvalia.sqm.svc.service.ServiceManagerRemote;

/**
 * Server of the SLA manager: registers the session "sla.management"/"default" (which the
 * provisioning agent "SLAAgent" stands for) and the service status session "sla.service"/"default"
 * over its SLAs.
 */
public class SlaOMServer extends GenericOMServer {

    /**
     * Created in init and registered in start, so start depends on init having run first.
     */
    private SlaManagerRemote slaManagerRemote;
    private ServiceManagerRemote serviceManagerRemote;

    public SlaOMServer() {
        super.logger = LoggingManager.getLogger(getClass());
    }

    /**
     * Creates the session, which initialises the SLA manager (caches, SLAs restored from the
     * database, lifecycle thread).
     */
    public void init(ProcessController pc, String[] sa) throws Exception {
        super.init(pc, sa);
        slaManagerRemote = new SlaManagerRemote();
        serviceManagerRemote = new ServiceManagerRemote();
        super.logger.debug2("Phase 1 init of SLA manager server complete.");
    }

    public void start() throws Exception {
        SessionRegistry registry = SessionRegistrar.getSessionRegistrar();
        registry.registerSession(slaManagerRemote);
        registry.registerSession(serviceManagerRemote);
        // Registration comes before the base start, so both sessions can be looked up once the
        // server is up.
        super.start();
        super.logger.debug2("Phase 2 init of SLA manager server complete.");
    }

    public void shutdown() {
        // Each session is unregistered before it is released; an exception from any step skips the
        // rest of this block and is logged, and the base shutdown still runs.
        try {
            SessionRegistrar.getSessionRegistrar().unregisterSession(serviceManagerRemote);
            serviceManagerRemote.release();
            SessionRegistrar.getSessionRegistrar().unregisterSession(slaManagerRemote);
            slaManagerRemote.release();
        } catch (Exception e) {
            super.logger.error(e);
        }
        super.shutdown();
    }

    public static void main(String[] args) {
        try {
            DefaultProcessController.main(new SlaOMServer(), args);
        } catch (Exception exception) {
            exception.printStackTrace();
            System.exit(1);
        }
    }
}

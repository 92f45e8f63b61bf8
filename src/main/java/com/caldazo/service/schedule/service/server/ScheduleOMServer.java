package com.caldazo.service.schedule.service.server;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.schedule.service.session.ScheduleManagerRemote;
import com.caldazo.service.server.GenericOMServer;
import com.caldazo.service.spi.registrar.SessionRegistry;

/**
 * Server for the Schedule OM.
 *
 */
public class ScheduleOMServer extends GenericOMServer {

    private ScheduleManagerRemote scheduleManagerRemote;

    /**
     * No arg constructor
     */
    public ScheduleOMServer() {
        // Replaces the inherited logger so messages carry this class name.
        super.logger = LoggingManager.getLogger(getClass());
    }

    /**
     * Initialize the server
     *
     * @param pc the ProcessController that controls this server
     * @param sa startup arguments
     * @throws Exception If error(s) occur.
     */
    public void init(ProcessController pc, String[] sa) throws Exception {
        super.init(pc, sa);

        // Use the schedule session
        scheduleManagerRemote = new ScheduleManagerRemote();

        // Our initialization is complete
        super.logger.debug2("Phase 1 init of Schedule OM server complete.");
    }

    /**
     * Registers the schedule session and starts the server.
     *
     * @throws Exception If problems occur.
     */
    public void start() throws Exception {
        super.logger.debug2("Phase 2 init of Schedule OM server...");

        SessionRegistry registry = SessionRegistrar.getSessionRegistrar();

        super.logger.debug2("Registering the Schedule OM server...");

        // The session has to be registered before super.start() so it can be looked up once the
        // server is running.
        registry.registerSession(scheduleManagerRemote);

        super.start();

        // Our initialization is complete
        super.logger.debug2("Phase 2 init of Schedule server complete.");

    }

    /**
     * Perform the shutdown operation of the server
     */
    public void shutdown() {
        super.logger.debug2("Performing shutdown of Schedule server...");

        SessionRegistry registry = SessionRegistrar.getSessionRegistrar();

        super.logger.debug2("Unregistering the Schedule server...");

        try {
            // Unregistering comes before release so no client is handed a released session; any
            // failure is printed and super.shutdown() still runs.
            registry.unregisterSession(scheduleManagerRemote);
            System.out.println("Session unbound");
            scheduleManagerRemote.release();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }


        super.shutdown();
    }

    /**
     * Start up the server
     *
     * @param args startup arguments
     */
    public static void main(String[] args) {
        try {
            ScheduleOMServer scheduleServer = new ScheduleOMServer();
            // Any exception from startup ends the process with status 1.
            DefaultProcessController.main(scheduleServer, args);
        } catch (Exception exception) {
            exception.printStackTrace();
            System.exit(1);
        }
    }
}

package com.caldazo.slm.sla.slam.server;

import com.caldazo.service.OMException;
import com.caldazo.service.event.AbstractOMEventServer;
import com.caldazo.slm.sla.slam.service.spi.event.SlaEvent;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

/**
 * SLA event server: publishes SLA create, update, delete and lifecycle events under the subject
 * "sla.management" (the session URN, as the audit server subscribes).
 */
public class SlaEventManager extends AbstractOMEventServer {

    /**
     * The single instance is created when the class loads; the constructor is private.
     */
    private static SlaEventManager instance = new SlaEventManager();

    private SlaEventManager() {
        // The subject must stay "sla.management" for subscribers to receive the events.
        super("sla.management");
    }

    public static SlaEventManager getSlaEventManager() {
        return instance;
    }

    public void fireCreate(Sla sla) {
        // Type codes: 1 create, 2 update, 3 delete.
        fireEvent(new SlaEvent(sla, 1, false, false));
    }

    public void fireUpdate(Sla sla) {
        fireEvent(new SlaEvent(sla, 2, false, false));
    }

    public void fireDelete(Sla sla) {
        fireEvent(new SlaEvent(sla, 3, false, false));
    }

    /** An update of the SLA's lifecycle. */
    public void fireLifecycle(Sla sla) {
        // A lifecycle change goes out as an update (type 2), told apart from a plain update only
        // by the first flag.
        fireEvent(new SlaEvent(sla, 2, true, false));
    }

    /**
     * A failure is logged, not thrown, so callers carry on; "Sent" is logged only on success.
     */
    private void fireEvent(SlaEvent event) {
        try {
            super.fireEvent(event);
            logger.debug1("Sent " + event);
        } catch (OMException e) {
            logger.error(0, e);
        }
    }

    /**
     * Nothing needs starting; the instance is ready once the class loads.
     */
    public void startup() {
    }

    /** No more events are sent once the SLA manager shuts down. */
    public void shutdown() {
        // Shutdown only logs.
        logger.debug1("Sla event manager shut down");
    }
}

/*
 * Sends SLAT change events through a single eagerly built instance. Each public fire method wraps
 * the SLAT and its type code in an SLATEventImpl and hands it to the base event server.
 */
package com.caldazo.slm.slat.spec.service.server;

import com.caldazo.service.OMException;
import com.caldazo.service.event.AbstractOMEventServer;
import com.caldazo.slm.slat.spec.service.event.SLATEventImpl;
import com.caldazo.slm.slat.spec.service.spi.event.SLATEvent;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;

/**
 * SLAT event server: publishes SLAT create, update and delete events under the subject "slat".
 */
public class SLATEventServer extends AbstractOMEventServer {

    private static SLATEventServer instance = new SLATEventServer();

    private SLATEventServer() {
        super("slat");
    }

    public static SLATEventServer getSLATEventServer() {
        return instance;
    }

    public void fireCreate(SLAT slat) {
        // Type codes: 1 create, 2 update, 3 delete.
        fireEvent(slat, 1);
    }

    public void fireDelete(SLAT slat) {
        fireEvent(slat, 3);
    }

    public void fireUpdate(SLAT slat) {
        fireEvent(slat, 2);
    }

    private void fireEvent(SLAT slat, int eventType) {
        SLATEvent event = new SLATEventImpl(slat, eventType);
        // A failed send is logged and swallowed, so the caller gets no exception and the event is
        // not resent.
        try {
            super.fireEvent(event);
            logger.debug1("Sent event for: " + slat + ". Type: " + eventType);
        } catch (OMException e) {
            logger.error(0, e);
        }
    }

    public void startup() {
    }

}

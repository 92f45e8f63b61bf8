/*
 * Checks that events fired by the SLA event manager reach a subscriber of "sla.management". A
 * callback registered with the session event registry queues every event it gets. One SLA's create
 * is fired, then its lifecycle change, and both are polled back in that order. The create must
 * carry event type 1 and no lifecycle flag; the second event must carry type 2, the flag, and the
 * SLA's new lifecycle. The config root and registry port properties are set only when absent, so
 * values given on the command line are kept.
 */
package com.caldazo.slm.sla.slam.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.service.spi.event.SlaEvent;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The SLA manager's events reach a client subscribed to the subject "sla.management" over RMI: a create,
 * then a lifecycle change of the SLA.
 */
public class SlaEventManagerTest {

    @Test
    public void subscriberReceivesCreateAndLifecycleEvents() throws Exception {
        if (System.getProperty("com.caldazo.config.root") == null) {
            System.setProperty("com.caldazo.config.root", "config");
        }
        if (System.getProperty("com.caldazo.om.registry.port") == null) {
            // Port 0 lets the system pick a free port; the socket is closed at once, and only its
            // number is kept as the registry port.
            ServerSocket socket = new ServerSocket(0);
            System.setProperty("com.caldazo.om.registry.port", Integer.toString(socket.getLocalPort()));
            socket.close();
        }
        SlaEventManager events = SlaEventManager.getSlaEventManager();

        final LinkedBlockingQueue<SessionEvent> received = new LinkedBlockingQueue<SessionEvent>();
        // The callback only adds each event to the queue and ignores session up and down; it is
        // registered before anything is fired.
        SessionEventRegistrar.getSessionEventRegistry().register("sla.management", new SessionEventCallback() {
            public void onEvent(SessionEvent event) {
                received.add(event);
            }
            public void sessionUp() {
            }
            public void sessionDown() {
            }
        }, 4);

        Sla sla = new Sla(SlaView.VIEW_MAXIMUM);
        sla.setName("gold");
        sla.setCustomer("acme");
        events.fireCreate(sla);
        sla.setLifecycle(Lifecycle.MONITORED);
        events.fireLifecycle(sla);

        // poll waits at most 20 seconds and returns null on timeout, so assertNotNull fails
        // instead of the test hanging; the first event polled must be the create.
        SessionEvent create = received.poll(20, TimeUnit.SECONDS);
        assertNotNull(create);
        assertEquals(1, create.getEventType());
        assertFalse(((SlaEvent) create).isLifeCycleEvent());
        assertEquals("gold", ((Sla) create.getEntityValue()).getName());

        SessionEvent lifecycle = received.poll(20, TimeUnit.SECONDS);
        assertNotNull(lifecycle);
        assertEquals(2, lifecycle.getEventType());
        assertTrue(((SlaEvent) lifecycle).isLifeCycleEvent());
        assertEquals(Lifecycle.MONITORED, ((Sla) lifecycle.getEntityValue()).getLifecycle());
    }
}

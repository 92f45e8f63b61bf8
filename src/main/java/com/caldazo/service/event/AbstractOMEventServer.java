package com.caldazo.service.event;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventListenerRemote;
import com.caldazo.service.spi.event.SessionEventServerRemote;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends the events of one subject to the clients registered for it. The server is published in
 * the RMI registry under <code>service-event:&lt;subject&gt;</code>; clients subscribe a remote listener
 * through {@link SessionEventRegistrar}. The events are sent in the order fired, by a thread of
 * the server, so that a session firing an event does not wait for its clients.
 */
public abstract class AbstractOMEventServer {

    protected CTLogger logger = LoggingManager.getLogger(getClass());

    private final String subject;

    private final Endpoint endpoint = new Endpoint();

    private SessionEventServerRemote stub = null;

    private boolean published = false;

    private final LinkedBlockingQueue<SessionEvent> queue = new LinkedBlockingQueue<SessionEvent>();

    protected AbstractOMEventServer(String subject) {
        this.subject = subject;
        try {
            // A failure here is only logged. published stays false, so the next fireEvent tries to
            // publish again.
            publish();
        } catch (OMException e) {
            // tried again on the next event
            logger.error(e);
        }
        // startup runs from the base constructor, before the subclass's field initializers and
        // constructor body.
        startup();
    }

    /**
     * Called once the server is built.
     */
    public abstract void startup();

    /**
     * Queues the event for the subscribed listeners.
     *
     * @throws OMException if the server cannot be published in the RMI registry
     */
    protected void fireEvent(SessionEvent event) throws OMException {
        // Publishing comes first, so an event is not queued when the server cannot be published.
        publish();
        queue.add(event);
    }

    /**
     * Sends the queued events to every subscribed listener; a listener that cannot be reached is
     * dropped.
     */
    private void dispatch() {
        while (true) {
            SessionEvent event;
            try {
                event = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            // A snapshot, so listeners that subscribe or are dropped during this delivery do not
            // disturb the loop.
            SessionEventListenerRemote[] targets = endpoint.getListeners();
            for (int i = 0; i < targets.length; i++) {
                try {
                    targets[i].onEvent(event);
                } catch (RemoteException e) {
                    if (logger.isDebug1On()) {
                        logger.debug1("Dropping an unreachable listener of " + subject + ": " + e);
                    }
                    // Only a RemoteException drops a listener. The remaining listeners still get
                    // the event.
                    endpoint.unsubscribe(targets[i]);
                }
            }
        }
    }

    private synchronized void publish() throws OMException {
        if (published) {
            return;
        }
        try {
            // The stub is kept across failed attempts, so the endpoint is exported only once.
            // Exporting it again would throw ExportException.
            if (stub == null) {
                stub = (SessionEventServerRemote) UnicastRemoteObject.exportObject(endpoint, 0);
            }
            SessionRegistryImpl.getRegistry(true).rebind("service-event:" + subject, stub);
            // Set only after the rebind succeeds. Later calls return at the check above, so
            // exactly one dispatcher thread is started.
            published = true;
            Thread dispatcher = new Thread("event-server-" + subject) {
                public void run() {
                    dispatch();
                }
            };
            // A daemon thread, so the dispatcher does not keep the JVM alive.
            dispatcher.setDaemon(true);
            dispatcher.start();
        } catch (RemoteException e) {
            throw new OMException("Unable to publish the event server " + subject, e);
        }
    }

    /**
     * The exported side of the server.
     */
    private static final class Endpoint implements SessionEventServerRemote {

        private final List<SessionEventListenerRemote> listeners = new ArrayList<SessionEventListenerRemote>();

        public synchronized void subscribe(SessionEventListenerRemote listener) {
            // A listener subscribed twice is kept once and receives each event once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public synchronized void unsubscribe(SessionEventListenerRemote listener) {
            listeners.remove(listener);
        }

        public void ping() {
        }

        synchronized SessionEventListenerRemote[] getListeners() {
            // A copy, so dispatch calls the remote listeners without holding this lock.
            return listeners.toArray(new SessionEventListenerRemote[listeners.size()]);
        }
    }
}

/*
 * Keeps, for each subject name, the client callbacks and one exported RMI listener that subscribes
 * to the event server bound under "service-event:" plus that name. register adds a callback and
 * tries to link at once. A single daemon watcher, started on the first registration, rechecks
 * every subject each interval: it pings linked servers and subscribes again where the link was
 * lost. Events reaching the listener go to the callbacks whose type matches, and link changes
 * become sessionDown or sessionUp calls. The registrar lock is taken before a subject's lock,
 * never while holding it.
 */
package com.caldazo.service.event;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;
import com.caldazo.service.spi.event.SessionEventListenerRemote;
import com.caldazo.service.spi.event.SessionEventRegistry;
import com.caldazo.service.spi.event.SessionEventServerRemote;

import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The client side of the session events. For each subject with registered callbacks, a listener
 * is exported and subscribed to the subject's event server ({@link AbstractOMEventServer}). A
 * watcher checks the servers every 10 seconds: the callbacks of a subject are told
 * <code>sessionDown()</code> when its server stops answering and <code>sessionUp()</code> when
 * the listener is subscribed again.
 */
public final class SessionEventRegistrar implements SessionEventRegistry {

    private static final CTLogger LOGGER = LoggingManager.getLogger(SessionEventRegistrar.class);

    /** The event type that selects every event. */
    private static final int ALL_EVENTS = 4;

    /**
     * Ten seconds between rounds, so a server that stops answering is noticed up to about one
     * interval later.
     */
    private static final long CHECK_INTERVAL = 10 * 1000L;

    private static final SessionEventRegistrar INSTANCE = new SessionEventRegistrar();

    /**
     * Guarded by the registrar lock; an entry is removed once its last registration goes.
     */
    private final Map<String, Subject> subjects = new HashMap<String, Subject>();

    /**
     * Created once, under the registrar lock; as a daemon it does not keep the process alive.
     */
    private Thread watcher = null;

    private SessionEventRegistrar() {
    }

    public static SessionEventRegistry getSessionEventRegistry() {
        return INSTANCE;
    }

    public void register(String subject, SessionEventCallback callback, int eventType) throws OMException {
        if (subject == null || callback == null) {
            throw new OMException("A registration needs a subject and a callback");
        }
        Subject entry;
        synchronized (this) {
            entry = subjects.get(subject);
            if (entry == null) {
                entry = new Subject(subject);
                subjects.put(subject, entry);
            }
            // Adding while still holding the registrar lock keeps a concurrent unregister from
            // dropping the entry between the lookup and the add.
            entry.add(callback, eventType);
            if (watcher == null) {
                watcher = new Thread("session-event-watcher") {
                    public void run() {
                        watch();
                    }
                };
                watcher.setDaemon(true);
                watcher.start();
            }
        }
        // Runs outside the registrar lock so a slow remote lookup does not block other callers.
        // With notify false, a link made here calls no sessionUp; if this attempt fails, the
        // watcher's later success does. A subject already linked whose server fails the ping still
        // tells its callbacks sessionDown.
        entry.check(false);
    }

    public void unregister(String subject, SessionEventCallback callback, int eventType) throws OMException {
        Subject entry;
        synchronized (this) {
            entry = subjects.get(subject);
            // A registration matches only the same callback instance with the same type, so one
            // registered with 4 must be unregistered with 4.
            if (entry == null || !entry.remove(callback, eventType)) {
                throw new OMException("No such registration for " + subject);
            }
            if (!entry.isEmpty()) {
                return;
            }
            subjects.remove(subject);
        }
        // Closed outside the lock; close sets closed, so a watcher round that still holds this
        // entry in its snapshot skips it.
        entry.close();
    }

    private void watch() {
        while (true) {
            try {
                Thread.sleep(CHECK_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
            Subject[] entries;
            synchronized (this) {
                // The snapshot is taken under the lock and checked without it, so register and
                // unregister are not held up by remote calls.
                entries = subjects.values().toArray(new Subject[subjects.size()]);
            }
            for (int i = 0; i < entries.length; i++) {
                entries[i].check(true);
            }
        }
    }

    /**
     * The registrations of one subject and the link to its event server.
     */
    private static final class Subject implements SessionEventListenerRemote {

        private final String name;

        /**
         * Each element pairs a callback with its event type as an Integer; the same callback may
         * appear under several types.
         */
        private final List<Object[]> registrations = new ArrayList<Object[]>();

        /**
         * Exported once and reused by every later subscription of this subject.
         */
        private SessionEventListenerRemote stub = null;

        /**
         * Set while linked; cleared when a ping fails, so the next check looks the server up
         * again.
         */
        private SessionEventServerRemote server = null;

        private boolean connected = false;

        /**
         * Set by close and never reset; it stops all later checks.
         */
        private boolean closed = false;

        Subject(String name) {
            this.name = name;
        }

        synchronized void add(SessionEventCallback callback, int eventType) {
            registrations.add(new Object[] {callback, Integer.valueOf(eventType)});
        }

        synchronized boolean remove(SessionEventCallback callback, int eventType) {
            for (int i = 0; i < registrations.size(); i++) {
                Object[] registration = registrations.get(i);
                if (registration[0] == callback && ((Integer) registration[1]).intValue() == eventType) {
                    registrations.remove(i);
                    return true;
                }
            }
            return false;
        }

        synchronized boolean isEmpty() {
            return registrations.isEmpty();
        }

        private synchronized SessionEventCallback[] getCallbacks(int eventType) {
            Set<SessionEventCallback> callbacks = new LinkedHashSet<SessionEventCallback>();
            for (int i = 0; i < registrations.size(); i++) {
                Object[] registration = registrations.get(i);
                int wanted = ((Integer) registration[1]).intValue();
                // A negative type selects every registration. The set keeps each callback once in
                // registration order, e.g. a callback registered for 1 and for 4 gets an event of
                // type 2 once.
                if (eventType < 0 || wanted == ALL_EVENTS || wanted == eventType) {
                    callbacks.add((SessionEventCallback) registration[0]);
                }
            }
            return callbacks.toArray(new SessionEventCallback[callbacks.size()]);
        }

        /**
         * Pings the event server, or subscribes to it when not linked; tells the callbacks when
         * the link goes or comes back.
         *
         * @param notify whether a new link is told to the callbacks
         */
        void check(boolean notify) {
            boolean up;
            boolean down;
            synchronized (this) {
                if (closed) {
                    return;
                }
                boolean was = connected;
                // Trace: linked and the ping fails, so was is true, connected becomes false and
                // down is true; the cleared server makes the next check subscribe, and success
                // then gives up when notify is true.
                connected = server != null ? ping() : subscribe();
                down = was && !connected;
                up = notify && !was && connected;
            }
            // Callbacks run after the subject lock is released, and a RuntimeException from one is
            // logged so the others are still told.
            if (down) {
                LOGGER.debug1("Event server " + name + " went down");
                SessionEventCallback[] callbacks = getCallbacks(-1);
                for (int i = 0; i < callbacks.length; i++) {
                    try {
                        callbacks[i].sessionDown();
                    } catch (RuntimeException e) {
                        LOGGER.error(e);
                    }
                }
            }
            if (up) {
                LOGGER.debug1("Event server " + name + " is up");
                SessionEventCallback[] callbacks = getCallbacks(-1);
                for (int i = 0; i < callbacks.length; i++) {
                    try {
                        callbacks[i].sessionUp();
                    } catch (RuntimeException e) {
                        LOGGER.error(e);
                    }
                }
            }
        }

        private boolean ping() {
            try {
                server.ping();
                return true;
            } catch (RemoteException e) {
                server = null;
                return false;
            }
        }

        private boolean subscribe() {
            try {
                if (stub == null) {
                    // Port 0 lets RMI pick any free port.
                    stub = (SessionEventListenerRemote) UnicastRemoteObject.exportObject(this, 0);
                }
                SessionEventServerRemote found =
                    (SessionEventServerRemote) SessionRegistryImpl.getRegistry(false).lookup("service-event:" + name);
                found.subscribe(stub);
                server = found;
                return true;
            } catch (NotBoundException e) {
                return false;
            } catch (RemoteException e) {
                if (LOGGER.isDebug2On()) {
                    LOGGER.debug2("Event server " + name + " not reached: " + e);
                }
                return false;
            }
        }

        /**
         * Unsubscribing is best effort; forced unexport also ends calls still in progress on the
         * listener.
         */
        synchronized void close() {
            closed = true;
            try {
                if (server != null) {
                    server.unsubscribe(stub);
                }
            } catch (RemoteException e) {
                // the server is gone already
            }
            server = null;
            connected = false;
            try {
                if (stub != null) {
                    UnicastRemoteObject.unexportObject(this, true);
                }
            } catch (NoSuchObjectException e) {
                // not exported
            }
            stub = null;
        }

        /**
         * Called by the event server.
         */
        public void onEvent(SessionEvent event) {
            // Called on an RMI thread; only callbacks registered for this type or for 4 receive
            // the event.
            SessionEventCallback[] callbacks = getCallbacks(event.getEventType());
            for (int i = 0; i < callbacks.length; i++) {
                try {
                    callbacks[i].onEvent(event);
                } catch (RuntimeException e) {
                    LOGGER.error(e);
                }
            }
        }
    }
}

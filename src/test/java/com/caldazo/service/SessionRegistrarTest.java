/*
 * Runs a counter session inside the test JVM and reaches it through the session registrar, both
 * from the test and from a child JVM started on this class's main(). CounterServer creates a
 * CounterManagerRemote in init() and registers it in start(). lookupSession returns the proxy made
 * by makeProxy(), a CounterManagerLocal that forwards add() over RMI with its security context.
 * The static server, and so its running total, is shared by the tests of the class.
 * CounterEventServer and Recorder check that fired events reach the callbacks registered for the
 * session name, and the registry port is a system property chosen before the server starts.
 */
package com.caldazo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.caldazo.service.event.AbstractOMEventServer;
import com.caldazo.service.event.GenericSessionEvent;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.server.GenericOMServer;
import com.caldazo.service.session.GenericSessionLocal;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;
import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.session.SessionLocal;
import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.service.transfer.GenericEntityKey;
import com.caldazo.service.transfer.GenericEntityValue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteObject;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A server extending GenericOMServer registers a session; a client finds it through the
 * SessionRegistrar and calls it over RMI, and receives the events of its event server.
 */
public class SessionRegistrarTest {

    public interface CounterRemote extends SessionRemote {
        int add(int n, SecurityContext context) throws RemoteException;
    }

    public interface CounterLocal extends SessionLocal {
        int add(int n) throws OMException;
    }

    public static class CounterManagerRemote extends GenericSessionRemote implements CounterRemote {
        private static final long serialVersionUID = 1L;
        /**
         * Running sum of every add() on this object, kept across calls and lookups.
         */
        private int total = 0;
        /**
         * Name of the thread that last ran add(), checked by the test to see that the call came in
         * over RMI.
         */
        String lastCaller = null;

        public CounterManagerRemote(String urn) throws RemoteException {
            super(urn, "default");
        }

        public Session makeProxy() throws RemoteException {
            try {
                // The local proxy wraps this remote object, so calls through any proxy change the
                // same total; null is returned if the proxy cannot be made.
                return new CounterManagerLocal(getSessionURN(), this);
            } catch (OMIllegalArgumentException e) {
                return null;
            }
        }

        /**
         * Synchronized because RMI may run calls from different clients on different threads;
         * total and lastCaller are updated together.
         */
        public synchronized int add(int n, SecurityContext context) {
            lastCaller = Thread.currentThread().getName();
            total += n;
            return total;
        }
    }

    public static class CounterManagerLocal extends GenericSessionLocal implements CounterLocal {
        private static final long serialVersionUID = 1L;

        public CounterManagerLocal(String urn, CounterRemote remote) throws OMIllegalArgumentException {
            super(urn, remote);
        }

        public int add(int n) throws OMException {
            try {
                // Forwards to the remote object with the proxy's security context; a
                // RemoteException becomes an OMException, the checked exception of the local
                // interface.
                return ((CounterRemote) session).add(n, getSecurityContext());
            } catch (RemoteException e) {
                throw new OMException(e);
            }
        }
    }

    public static class CounterServer extends GenericOMServer {
        private final String urn;
        CounterManagerRemote remote;

        CounterServer(String urn) {
            this.urn = urn;
        }

        public void init(ProcessController controller, String[] args) throws Exception {
            super.init(controller, args);
            // Made after super.init() and registered only in start(), so start() needs init()
            // first.
            remote = new CounterManagerRemote(urn);
        }

        public void start() throws Exception {
            SessionRegistrar.getSessionRegistrar().registerSession(remote);
            super.start();
        }

        public void shutdown() {
            try {
                // Unregistered before release so lookups stop finding it; checked exceptions
                // become RuntimeException since shutdown() declares none.
                SessionRegistrar.getSessionRegistrar().unregisterSession(remote);
                remote.release();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            super.shutdown();
        }
    }

    public static class Counted extends GenericEntityValue {
        private static final long serialVersionUID = 1L;

        public Counted() {
        }

        /**
         * Key of the entity carried by a fired event; the event test reads the primary key back.
         */
        Counted(long id) {
            GenericEntityKey key = new GenericEntityKey();
            key.setSessionURN("counter");
            key.setEntityType("counted");
            key.setPrimaryKey(Long.valueOf(id));
            setEntityKey(key);
        }
    }

    static class CounterEventServer extends AbstractOMEventServer {
        CounterEventServer() {
            super("counter");
        }

        public void startup() {
        }

        /**
         * Wraps a Counted with the given id in an event of the given type and hands it to the
         * event server's listeners.
         */
        void fire(long id, int type) throws OMException {
            GenericSessionEvent event = new GenericSessionEvent();
            event.setEntityValue(new Counted(id));
            event.setEventType(type);
            fireEvent(event);
        }
    }

    static class Recorder implements SessionEventCallback {
        private static final long serialVersionUID = 1L;
        /**
         * A blocking queue lets the test wait, with a timeout, for events on whatever thread
         * delivers them.
         */
        final LinkedBlockingQueue<SessionEvent> events = new LinkedBlockingQueue<SessionEvent>();

        public void onEvent(SessionEvent event) {
            events.add(event);
        }

        public void sessionUp() {
        }

        public void sessionDown() {
        }
    }

    private static final String PORT = "com.caldazo.om.registry.port";

    private static CounterServer server;

    /**
     * The client run in another process: registers for the session's events (which exports its
     * listener before anything else of RMI is used), looks the session up and adds its argument.
     */
    public static void main(String[] args) {
        // Stays 1 unless the call succeeds, so any exception gives a failing exit code.
        int status = 1;
        try {
            SessionEventRegistrar.getSessionEventRegistry().register("counter", new Recorder(), 4);
            CounterLocal counter = (CounterLocal) SessionRegistrar.getSessionRegistrar().lookupSession("counter", "default");
            // The parent test reads this line from the output to check the sum.
            System.out.println("total=" + counter.add(Integer.parseInt(args[0])));
            status = 0;
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        // System.exit ends the child JVM even while exported RMI objects would keep it running.
        System.exit(status);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // a registry already made by another test of this JVM stays where it is
        if (System.getProperty(PORT) == null) {
            // Port 0 lets the system pick a free port; the socket is closed so the registry can
            // bind it.
            ServerSocket socket = new ServerSocket(0);
            int port = socket.getLocalPort();
            socket.close();
            System.setProperty(PORT, Integer.toString(port));
        }
        server = new CounterServer("counter");
        // No process controller and no arguments are passed.
        server.init(null, new String[0]);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        // Shuts down only a server that got as far as creating its remote object.
        if (server != null && server.remote != null) {
            server.shutdown();
        }
    }

    @Test
    public void clientFindsTheSessionAndCallsItOverRmi() throws Exception {
        // the server DN does not depend on case
        CounterLocal counter = (CounterLocal) SessionRegistrar.getSessionRegistrar().lookupSession("counter", "DEFAULT");
        assertTrue(counter.ping());
        // 5, then 5 + 2 = 7: the total accumulates on the server.
        assertEquals(5, counter.add(5));
        assertEquals(7, counter.add(2));
        // the call ran in the server's RMI thread, not in the test's
        assertTrue(server.remote.lastCaller, server.remote.lastCaller.startsWith("RMI TCP Connection"));

        CounterLocal again = (CounterLocal) SessionRegistrar.getSessionRegistrar().lookupSession("counter", "default");
        // A second lookup reaches the same remote object, so adding 1 gives 8.
        assertTrue(counter.isIdentical(again));
        assertEquals(8, again.add(1));
    }

    @Test
    public void clientInAnotherProcessCallsTheSession() throws Exception {
        // Adding 0 reads the current total without changing it, so the expected sum does not
        // depend on which tests ran before.
        int before = server.remote.add(0, null);
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        File output = File.createTempFile("client", ".out");
        output.deleteOnExit();
        // the port of the registry the server registered in (another test may have made it)
        Registry registry = SessionRegistryImpl.getRegistry(false);
        // Takes the first digits between a colon and a closing bracket in the registry reference,
        // for example '...:40123]' gives 40123, and hands that port to the child.
        Matcher port = Pattern.compile(":(\\d+)\\]").matcher(((RemoteObject) registry).getRef().remoteToString());
        assertTrue(port.find());
        // Same java executable and class path; the child runs main() with argument 10, and its
        // output and errors go to one file.
        Process client = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
            "-D" + PORT + "=" + port.group(1), SessionRegistrarTest.class.getName(), "10")
            .redirectErrorStream(true).redirectOutput(output).start();
        boolean ended = client.waitFor(60, TimeUnit.SECONDS);
        // Kills a child that did not end within 60 seconds; thanks to the && below, exitValue() is
        // read only when it ended.
        client.destroyForcibly();
        String printed = new String(Files.readAllBytes(output.toPath()));
        assertTrue(printed, ended && client.exitValue() == 0);
        // For example, a total of 8 before means the child must print total=18.
        assertTrue(printed, printed.contains("total=" + (before + 10)));
    }

    @Test
    public void unknownSessionIsNotFound() {
        try {
            SessionRegistrar.getSessionRegistrar().lookupSession("nothing", "default");
            fail("found a session that was never registered");
        } catch (OMException expected) {
        }
    }

    @Test
    public void eventsReachTheRegisteredCallbacks() throws Exception {
        CounterEventServer events = new CounterEventServer();
        Recorder all = new Recorder();
        Recorder deletes = new Recorder();
        // all is registered with 4 and deletes with 3; the test expects all to get both events and
        // deletes only the event of type 3.
        SessionEventRegistrar.getSessionEventRegistry().register("counter", all, 4);
        SessionEventRegistrar.getSessionEventRegistry().register("counter", deletes, 3);

        events.fire(11, 1);
        events.fire(12, 3);

        SessionEvent first = all.events.poll(10, TimeUnit.SECONDS);
        assertNotNull(first);
        assertEquals(1, first.getEventType());
        assertEquals(Long.valueOf(11), first.getEntityValue().getEntityKey().getPrimaryKey());
        SessionEvent second = all.events.poll(10, TimeUnit.SECONDS);
        assertNotNull(second);
        assertEquals(3, second.getEventType());

        SessionEvent deleted = deletes.events.poll(10, TimeUnit.SECONDS);
        assertNotNull(deleted);
        assertEquals(Long.valueOf(12), deleted.getEntityValue().getEntityKey().getPrimaryKey());
        // No second event reaches deletes within a second, so the type 1 event was not delivered
        // to it.
        assertNull(deletes.events.poll(1, TimeUnit.SECONDS));

        // After unregistering with the same arguments, the event with id 13 reaches neither
        // callback; the check is made on all.
        SessionEventRegistrar.getSessionEventRegistry().unregister("counter", all, 4);
        SessionEventRegistrar.getSessionEventRegistry().unregister("counter", deletes, 3);
        events.fire(13, 2);
        assertNull(all.events.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void releasedSessionNoLongerAnswers() throws Exception {
        // A second server under its own URN, so shutting it down leaves the shared server running.
        CounterServer other = new CounterServer("counter.other");
        other.init(null, new String[0]);
        other.start();
        CounterLocal counter = (CounterLocal) SessionRegistrar.getSessionRegistrar().lookupSession("counter.other", "default");
        assertEquals(3, counter.add(3));
        other.shutdown();
        // After shutdown the proxy's ping fails and the name is gone from the registrar.
        assertFalse(counter.ping());
        try {
            SessionRegistrar.getSessionRegistrar().lookupSession("counter.other", "default");
            fail("found an unregistered session");
        } catch (OMException expected) {
        }
    }
}

/*
 * Starts a server for the time zone session with a connection file rewritten for the test
 * database, loads the SA_TIMEZONE schema, then runs a plain zone and a zone with daylight saving
 * through their whole life. The provisioning manager creates, updates and deletes them;
 * TimeZonePersistenceManager reads them back from the table, TimeZoneLookup answers by name and
 * ID, and the session found as "TZ" lists what remains. Database settings come from system
 * properties through property(), with the connection file's own values as defaults.
 */
package com.caldazo.service.timezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.server.GenericOMServer;
import com.caldazo.service.timezone.management.TimeZoneProvisioningManager;
import com.caldazo.service.timezone.persist.TimeZonePersistenceManager;
import com.caldazo.service.timezone.service.session.TimeZoneManagerRemote;
import com.caldazo.service.timezone.service.spi.session.TimeZoneManagementLocal;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.spi.TimeZoneLookup;
import com.caldazo.service.timezone.type.DSTTimeZone;
import com.caldazo.service.timezone.type.SimpleTimeZone;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The time zone session "TZ", hosted here by the smallest server that registers it (the resource
 * manager's server hosts it in a run): time zones are created, updated and deleted through the
 * provisioning manager into SA_TIMEZONE, listed through TimeZonePersistenceManager and the session,
 * and a client's TimeZoneLookup answers from them. The database is MariaDB: -Ddb.host, -Ddb.port,
 * -Ddb.name, -Ddb.user, -Ddb.password (default 127.0.0.1:3306 caldazo).
 */
public class TimeZoneSessionTest {

    /**
     * Class path folder of the session's connection file and schema script.
     */
    private static final String DIR = "resources/service/timezone/persist/";

    /** The server of the time zone session. */
    public static class TimeZoneServer extends GenericOMServer {
        TimeZoneManagerRemote remote;

        public void init(ProcessController controller, String[] args) throws Exception {
            super.init(controller, args);
            // Created in init() and registered in start(), so the test calls them in that order.
            remote = new TimeZoneManagerRemote();
        }

        public void start() throws Exception {
            SessionRegistrar.getSessionRegistrar().registerSession(remote);
            super.start();
        }

        public void shutdown() {
            try {
                // Unregistered first so no lookup finds a released session; checked exceptions are
                // wrapped because shutdown() declares none.
                SessionRegistrar.getSessionRegistrar().unregisterSession(remote);
                remote.release();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            super.shutdown();
        }
    }

    private static TimeZoneServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Set only when absent, so a value given on the command line wins.
        if (System.getProperty("com.caldazo.config.root") == null) {
            System.setProperty("com.caldazo.config.root", "config");
        }
        if (System.getProperty("com.caldazo.om.registry.port") == null) {
            // Free port picked by the system; closed so the registry can bind it.
            ServerSocket socket = new ServerSocket(0);
            System.setProperty("com.caldazo.om.registry.port", Integer.toString(socket.getLocalPort()));
            socket.close();
        }
        // the session's connection file, pointed at the test database (test classes come first)
        File classes = new File(TimeZonePersistenceManager.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File testClasses = new File(TimeZoneSessionTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // Read from the main classes' copy. The replaced elements are the file's own defaults, so
        // with no properties set the content is unchanged; the database replacement stops at '?',
        // keeping the URL options that follow it.
        String xml = new String(Files.readAllBytes(new File(classes, DIR + "connection.xml").toPath()), StandardCharsets.UTF_8)
            .replace("<host>127.0.0.1</host>", "<host>" + property("db.host", "127.0.0.1") + "</host>")
            .replace("<port>3306</port>", "<port>" + property("db.port", "3306") + "</port>")
            .replace("<databaseid>caldazo?", "<databaseid>" + property("db.name", "caldazo") + "?")
            .replace("<user>caldazo</user>", "<user>" + property("db.user", "caldazo") + "</user>")
            .replace("<password>caldazo</password>", "<password>" + property("db.password", "caldazo") + "</password>");
        // Written under the test classes, which come first on the class path, so the session reads
        // this copy.
        File connection = new File(testClasses, DIR + "connection.xml");
        connection.getParentFile().mkdirs();
        Files.write(connection.toPath(), xml.getBytes(StandardCharsets.UTF_8));

        Connection db = database();
        try {
            Statement statement = db.createStatement();
            String schema = new String(Files.readAllBytes(new File(classes, DIR + "sa_timezone.sql").toPath()), StandardCharsets.UTF_8);
            // The script is split on lines holding only '/' (plus trailing blanks); a part that is
            // empty once '--' comment lines are removed, such as a trailing '-- end' after the
            // last slash, is skipped.
            for (String sql : schema.split("(?m)^/\\s*$")) {
                if (sql.replaceAll("(?m)^--.*$", "").trim().length() > 0) {
                    statement.execute(sql);
                }
            }
            // the zones of an earlier run
            statement.executeUpdate("DELETE FROM SA_TIMEZONE WHERE TZID >= 100");
        } finally {
            db.close();
        }

        server = new TimeZoneServer();
        server.init(null, new String[0]);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void zonesAreProvisionedStoredAndLookedUp() throws Exception {
        TimeZoneProvisioningManager manager = TimeZoneProvisioningManager.getInstance();

        SimpleTimeZone kolkata = new SimpleTimeZone();
        kolkata.setFullName("Asia/Kolkata");
        kolkata.setAbbreviation("IST");
        manager.createTimeZone(kolkata);
        // IDs from 100 up belong to zones the test creates; the clean-up above and the final count
        // use the same bound.
        assertTrue(kolkata.getID() >= 100);
        // 5.5 hours east of GMT is written +05:30, matching the 5.5 read back below.
        assertEquals("+05:30", kolkata.getGMTOffsetStr());

        DSTTimeZone paris = new DSTTimeZone();
        paris.setFullName("Europe/Paris");
        paris.setAbbreviation("CET,CEST");
        paris.setNormalTimeZone(zone("Europe/Paris CET", "CET"));
        paris.setDSTTimeZone(zone("Europe/Paris CEST", "CEST"));
        manager.createTimeZone(paris);
        // The daylight part of the Paris zone is two hours ahead of GMT.
        assertEquals("+02:00", paris.getDSTTimeZone().getGMTOffsetStr());

        kolkata.setDescription("India Standard Time");
        manager.updateTimeZone(kolkata);
        paris.setDescription("Central European Time");
        manager.updateTimeZone(paris);

        // stored: listed again from the database
        TimeZonePersistenceManager persistence = new TimeZonePersistenceManager();
        // A separate persistence manager, so the zones are read from the table rather than from
        // the provisioning manager's objects.
        persistence.init();
        SimpleTimeZone stored = find(persistence.getTimeZones(), "Asia/Kolkata");
        assertNotNull(stored);
        assertEquals("India Standard Time", stored.getDescription());
        assertEquals(5.5, stored.getGMTOffset(), 0.0);
        assertTrue(find(persistence.getTimeZones(), "Europe/Paris") instanceof DSTTimeZone);
        // The CEST child is stored with the Paris zone's ID as its parent.
        assertEquals(paris.getID(), find(persistence.getTimeZones(), "Europe/Paris CEST").getPID());

        // a client: its lookup reads the zones through the session "TZ"
        TimeZoneLookup lookup = TimeZoneLookup.getInstance();
        // The lookup also knows the zones named CLIENT and SERVER.
        assertEquals("CLIENT", ((SimpleTimeZone) lookup.getCLIENTTimeZone()).getFullName());
        assertEquals("SERVER", ((SimpleTimeZone) lookup.getSYSTEMTimeZone()).getFullName());
        assertNotNull(lookup.getCoreTimeZone());
        SimpleTimeZone seen = (SimpleTimeZone) lookup.getTimeZoneByName("Asia/Kolkata");
        assertEquals(kolkata.getID(), seen.getID());
        assertEquals("India Standard Time", seen.getDescription());
        DSTTimeZone seenParis = (DSTTimeZone) lookup.getTimeZoneByID(paris.getID());
        assertEquals("Europe/Paris CEST", seenParis.getDSTTimeZone().getFullName());
        assertEquals("Europe/Paris CET", seenParis.getNormalTimeZone().getFullName());

        manager.deleteTimeZone(kolkata);
        manager.deleteTimeZone(paris);
        // After the deletes, neither the plain zone nor the Paris zones are listed, the CET child
        // included.
        assertNull(find(persistence.getTimeZones(), "Asia/Kolkata"));
        assertNull(find(persistence.getTimeZones(), "Europe/Paris CET"));
        TimeZoneManagementLocal session = (TimeZoneManagementLocal) SessionRegistrar.getSessionRegistrar().lookupSession("TZ", "default");
        assertNull(find(session.getAllTimeZones(), "Europe/Paris"));
        // Zones the test did not make stay.
        assertNotNull(find(session.getAllTimeZones(), "CLIENT"));

        Connection db = database();
        try {
            ResultSet rows = db.createStatement().executeQuery("SELECT COUNT(*) FROM SA_TIMEZONE WHERE TZID >= 100");
            rows.next();
            assertEquals(0, rows.getInt(1));
        } finally {
            db.close();
        }
    }

    /**
     * A child zone of the Paris zone, with only its name and abbreviation set.
     */
    private static SimpleTimeZone zone(String name, String abbreviation) {
        SimpleTimeZone zone = new SimpleTimeZone();
        zone.setFullName(name);
        zone.setAbbreviation(abbreviation);
        return zone;
    }

    /**
     * First zone with the given full name, or null; each zone is cast to SimpleTimeZone on the
     * way.
     */
    private static SimpleTimeZone find(TimeZone[] zones, String name) {
        for (TimeZone zone : zones) {
            if (name.equals(((SimpleTimeZone) zone).getFullName())) {
                return (SimpleTimeZone) zone;
            }
        }
        return null;
    }

    /**
     * Opens a new connection from the same properties the connection file was rewritten with.
     */
    private static Connection database() throws Exception {
        return DriverManager.getConnection("jdbc:mariadb://" + property("db.host", "127.0.0.1") + ":"
            + property("db.port", "3306") + "/" + property("db.name", "caldazo"),
            property("db.user", "caldazo"), property("db.password", "caldazo"));
    }

    /**
     * Unset or empty properties give the fallback.
     */
    private static String property(String name, String fallback) {
        String value = System.getProperty(name);
        return (value == null || value.length() == 0) ? fallback : value;
    }
}

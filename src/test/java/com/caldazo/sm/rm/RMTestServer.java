/*
 * Starts one resource manager server per JVM for the tests and gives them JDBC access to its
 * database. start sets the config root and a free registry port when they are unset and rewrites
 * each connection file with the db.* settings under the test classes directory. It then applies
 * the schema scripts and empties the tables, and only after that creates, initialises and starts
 * MonitoredRMService. database and count open a fresh connection on each call, from the same
 * properties and defaults.
 */
package com.caldazo.sm.rm;

import com.caldazo.sm.rm.persist.PersistenceManager;
import com.caldazo.sm.rm.server.provider.MonitoredRMService;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Starts the resource manager server in the test's process over a MariaDB database given by
 * -Ddb.host, -Ddb.port, -Ddb.name, -Ddb.user, -Ddb.password (default 127.0.0.1:3306 caldazo,
 * user caldazo): the connection files of its sessions are written, pointed at that database,
 * first on the class path (the test classes), and the schemas are applied to an emptied database.
 */
public final class RMTestServer {

    /**
     * Class-path resources, each read and written back to the same relative path under the test
     * classes directory.
     */
    private static final String[] CONNECTIONS = {
        "resources/sm/rm/persist/connection.xml",
        "resources/db/persist/uid/hilo/connection.xml",
        "resources/service/timezone/persist/connection.xml" };

    /**
     * Scripts applied in this order on start, the resource manager's plsql script last.
     */
    private static final String[] SCHEMAS = {
        "resources/sm/rm/persist/rm_schema.sql",
        "resources/db/persist/uid/hilo/uid_hilo.sql",
        "resources/service/timezone/persist/sa_timezone.sql",
        "resources/sm/rm/persist/rm_plsql.sql" };

    /**
     * Tables emptied after the schemas are applied, so each JVM's tests begin with them empty.
     */
    private static final String[] TABLES = {
        "SA_RES_TECHCATEGORY", "SA_RES_RESTYPE", "SA_RES_RESTYPE_ATTR", "SA_RES_ROLLUP_LABELS",
        "SA_RES_COMP_ROLLUP_LABELS", "SA_RES_COMP_RESTYPE", "SA_RES_RESOURCE", "SA_HST_RESOURCE",
        "SA_RES_RESGROUP", "SA_RES_RESALIAS", "SA_RES_RESTAGS", "SA_GI", "SA_DS_TYPE" };

    /**
     * Set once start succeeds; later calls to start return it, so setup runs once per JVM.
     */
    private static MonitoredRMService server;

    private RMTestServer() {
    }

    /**
     * synchronized, so concurrent callers cannot both find server null and start two servers.
     */
    public static synchronized MonitoredRMService start() throws Exception {
        if (server != null) {
            return server;
        }
        if (System.getProperty("com.caldazo.config.root") == null) {
            System.setProperty("com.caldazo.config.root", "config");
        }
        if (System.getProperty("com.caldazo.om.registry.port") == null) {
            // Port 0 lets the system choose a free port; the number is recorded and the socket
            // closed so the server can bind that port.
            ServerSocket socket = new ServerSocket(0);
            System.setProperty("com.caldazo.om.registry.port", Integer.toString(socket.getLocalPort()));
            socket.close();
        }
        // Location of this class, taken as a directory; the rewritten connection files go under
        // it.
        File testClasses = new File(RMTestServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        for (String name : CONNECTIONS) {
            // Each pattern replaces an element's whole content, but databaseid stops at '?' or
            // '<', so parameters after the name stay; with -Ddb.name=test, "<databaseid>old?x=1"
            // becomes "<databaseid>test?x=1".
            String xml = read(name)
                .replaceAll("<host>[^<]*</host>", "<host>" + property("db.host", "127.0.0.1") + "</host>")
                .replaceAll("<port>[^<]*</port>", "<port>" + property("db.port", "3306") + "</port>")
                .replaceAll("<databaseid>[^?<]*", "<databaseid>" + property("db.name", "caldazo"))
                .replaceAll("<user>[^<]*</user>", "<user>" + property("db.user", "caldazo") + "</user>")
                .replaceAll("<password>[^<]*</password>", "<password>" + property("db.password", "caldazo") + "</password>");
            File file = new File(testClasses, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        }
        Connection db = database();
        try {
            Statement statement = db.createStatement();
            for (String name : SCHEMAS) {
                String text = read(name);
                // A script with a line holding only '/' is split only at such lines, so bodies
                // with inner semicolons stay whole; other scripts split at a semicolon ending a
                // line or at a lone '/' line.
                for (String sql : text.split(text.contains("\n/\n") ? "(?m)^/\\s*$" : "(?m)(;\\s*$|^/\\s*$)")) {
                    // Skips fragments that are empty once comment lines are removed, but still
                    // executes the kept statement with its comment lines.
                    if (sql.replaceAll("(?m)^--.*$", "").trim().length() > 0) {
                        statement.execute(sql);
                    }
                }
            }
            for (String table : TABLES) {
                statement.executeUpdate("DELETE FROM " + table);
            }
        } finally {
            db.close();
        }
        // Creates the server only once connection files and tables are ready, then calls init with
        // null and no arguments before start.
        server = new MonitoredRMService();
        server.init(null, new String[0]);
        server.start();
        return server;
    }

    /**
     * Opens a new connection on each call, which the caller must close.
     */
    public static Connection database() throws Exception {
        return DriverManager.getConnection("jdbc:mariadb://" + property("db.host", "127.0.0.1") + ":"
            + property("db.port", "3306") + "/" + property("db.name", "caldazo"),
            property("db.user", "caldazo"), property("db.password", "caldazo"));
    }

    /** The single number a SELECT of the test database gives with these values. */
    public static int count(String sql, Object... values) throws Exception {
        Connection db = database();
        try {
            // Binds values to the ? placeholders in order from index 1, for example count("SELECT
            // COUNT(*) FROM T WHERE A = ?", "x"), and returns the first column of the first row.
            PreparedStatement select = db.prepareStatement(sql);
            for (int i = 0; i < values.length; i++) {
                select.setObject(i + 1, values[i]);
            }
            ResultSet rows = select.executeQuery();
            rows.next();
            return rows.getInt(1);
        } finally {
            db.close();
        }
    }

    /**
     * Loads resources through PersistenceManager's class loader; getResourceAsStream gives null
     * for a missing resource, so that case fails with a NullPointerException.
     */
    private static String read(String resource) throws Exception {
        return new String(PersistenceManager.class.getClassLoader().getResourceAsStream(resource).readAllBytes(),
            StandardCharsets.UTF_8);
    }

    private static String property(String name, String value) {
        return System.getProperty(name, value);
    }
}

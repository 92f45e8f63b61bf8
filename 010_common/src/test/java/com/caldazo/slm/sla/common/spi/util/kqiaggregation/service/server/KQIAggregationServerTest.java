package com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.server;

import static org.junit.Assert.assertEquals;

import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.Module;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.spi.session.KQIAggregationLocal;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The KQI aggregation server registers "KQIAGG"/"default"; a client lists the aggregation
 * functions of their bundle, and the window types of theirs that the retention of the KQI values
 * (PART_TABLES, 28 days in the shipped part_tables.sql) covers. MariaDB: -Ddb.host, -Ddb.port, -Ddb.name, -Ddb.user,
 * -Ddb.password (default 127.0.0.1:3306 caldazo).
 */
public class KQIAggregationServerTest {

    private static final String CONNECTION = "resources/slm/sla/drilldown/session/connection.xml";

    private static KQIAggregationServer server;

    /**
     * Starts the server in this process (config root "config" unless one is set), with the
     * session registry on a free port unless one is set.
     */
    public static KQIAggregationServer start() throws Exception {
        if (System.getProperty("com.caldazo.config.root") == null) {
            System.setProperty("com.caldazo.config.root", "config");
        }
        if (System.getProperty("com.caldazo.om.registry.port") == null) {
            ServerSocket socket = new ServerSocket(0);
            System.setProperty("com.caldazo.om.registry.port", Integer.toString(socket.getLocalPort()));
            socket.close();
        }
        KQIAggregationServer started = new KQIAggregationServer();
        started.init(null, new String[0]);
        started.start();
        return started;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // the retention of the KQI values
        Connection db = DriverManager.getConnection("jdbc:mariadb://" + property("db.host", "127.0.0.1") + ":"
            + property("db.port", "3306") + "/" + property("db.name", "caldazo"),
            property("db.user", "caldazo"), property("db.password", "caldazo"));
        File classes = new File(KQIAggregationServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Statement ddl = db.createStatement();
        for (String sql : new String(Files.readAllBytes(new File(classes,
            "resources/slm/sla/common/eval/kqiaggregation/part_tables.sql").toPath()), StandardCharsets.UTF_8)
            .replaceAll("(?m)^--.*$", "").split(";\\s*\n")) {
            if (sql.trim().length() > 0) {
                ddl.execute(sql);
            }
        }
        ddl.close();
        db.close();

        // the aggregation's connection file, pointed at the test database (test classes come first)
        File testClasses = new File(KQIAggregationServerTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        String xml = new String(Files.readAllBytes(new File(classes, CONNECTION).toPath()), StandardCharsets.UTF_8)
            .replace("<host>127.0.0.1</host>", "<host>" + property("db.host", "127.0.0.1") + "</host>")
            .replace("<port>3306</port>", "<port>" + property("db.port", "3306") + "</port>")
            .replace("<databaseid>caldazo</databaseid>", "<databaseid>" + property("db.name", "caldazo") + "</databaseid>")
            .replace("<user>caldazo</user>", "<user>" + property("db.user", "caldazo") + "</user>")
            .replace("<password>caldazo</password>", "<password>" + property("db.password", "caldazo") + "</password>");
        File connection = new File(testClasses, CONNECTION);
        connection.getParentFile().mkdirs();
        Files.write(connection.toPath(), xml.getBytes(StandardCharsets.UTF_8));

        server = start();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.shutdown();
        }
    }

    private static String names(Module[] modules) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < modules.length; i++) {
            buffer.append(modules[i].getName()).append('=').append(modules[i].getId()).append(' ');
        }
        return buffer.toString().trim();
    }

    @Test
    public void clientListsWindowTypesAndAggregationFunctions() throws Exception {
        KQIAggregationLocal session = (KQIAggregationLocal) SessionRegistrar.getSessionRegistrar()
            .lookupSession("KQIAGG", "default");

        assertEquals("Mean=1 Max=2 Min=3 WeightedMean=4", names(session.getAggregationFunctionModules()));
        assertEquals("Mean", session.getDefaultAggregationFunction().getName());

        // the three months window is longer than the 28 days kept
        assertEquals("OneDaySliding=1 OneWeekSliding=2 OneMonthSliding=3 OneWeekFilteredSliding=4 OneMonthFilteredSliding=5",
            names(session.getWindowTypeModules()));
        assertEquals("OneDaySliding", session.getDefaultWindowType().getName());
    }

    private static String property(String name, String fallback) {
        String value = System.getProperty(name);
        return (value == null || value.length() == 0) ? fallback : value;
    }
}

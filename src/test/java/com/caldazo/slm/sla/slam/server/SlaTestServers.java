/*
 * Starts, once per JVM, every server the SLA manager tests use and prepares their shared database,
 * in a fixed order. First the KQI model test servers come up. Then the connection files are
 * rewritten from db.* system properties and the schema scripts are applied. Next the tables are
 * emptied, and the Cell type, cell1 and the Delay model are provisioned. Finally the aggregation,
 * schedule and SLAT servers start, and the SLA manager server starts last. The static server field
 * is both the result and the guard that makes later calls return at once.
 */
package com.caldazo.slm.sla.slam.server;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.schedule.service.server.ScheduleOMServer;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.server.KQIAggregationServerTest;
import com.caldazo.slm.slat.spec.service.server.SLATOMServer;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.QueryForSimpleModelsByCategory;
import com.caldazo.sm.drilldown.server.IndicatorDRLDNodeServerTest;
import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.caldazo.sm.rm.RMTestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

/**
 * The SLA manager server in the test's process and the SLAT server in a child one, on the MariaDB database of
 * RMTestServer (-Ddb.name etc.), beside the RM and KQI model servers (KqiModelTestServer), the KQI
 * aggregation server with "Party" and the schedule server: their connection files pointed at that
 * database, slam.sql and slat.sql applied to emptied tables. The SLAs' resource type Cell (with
 * the resource cell1) and its contractable KQI model Delay are provisioned, the model given the
 * type's rollup level through its session (the model provisioning has no rollup element).
 */
public final class SlaTestServers {

    /**
     * Each file is read from the location SlaOMServer was loaded from and written, rewritten, to
     * the same relative path under this class's location.
     */
    private static final String[] CONNECTIONS = {
        "resources/slm/sla/persist/slam/connection.xml",
        "resources/slm/slat/persist/connection.xml",
        "resources/schedule/persist/connection.xml" };

    /**
     * Assigned only at the end of a start that succeeds, so a start that threw is run again from
     * the beginning on the next call.
     */
    private static SlaOMServer server;

    private SlaTestServers() {
    }

    /**
     * synchronized so that two callers at once cannot both pass the null check and start the
     * servers twice.
     */
    public static synchronized SlaOMServer start() throws Exception {
        if (server != null) {
            return server;
        }
        KqiModelTestServer.start();
        File classes = new File(SlaOMServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File testClasses = new File(SlaTestServers.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        for (String name : CONNECTIONS) {
            String xml = new String(Files.readAllBytes(new File(classes, name).toPath()), StandardCharsets.UTF_8)
                .replaceAll("<host>[^<]*", "<host>" + System.getProperty("db.host", "127.0.0.1"))
                .replaceAll("<port>[^<]*", "<port>" + System.getProperty("db.port", "3306"))
                .replaceAll("<databaseid>[^?<]*", "<databaseid>" + System.getProperty("db.name", "caldazo"))
                .replaceAll("<user>[^<]*", "<user>" + System.getProperty("db.user", "caldazo"))
                .replaceAll("<password>[^<]*", "<password>" + System.getProperty("db.password", "caldazo"));
            Path file = testClasses.toPath().resolve(name);
            Files.createDirectories(file.getParent());
            Files.write(file, xml.getBytes(StandardCharsets.UTF_8));
        }
        Connection db = RMTestServer.database();
        try {
            Statement statement = db.createStatement();
            for (String schema : new String[] {"resources/slm/sla/persist/slam/slam.sql", "resources/slm/slat/persist/slat.sql"}) {
                // Scripts are split on lines that hold only a slash, optionally followed by
                // whitespace. A piece that is empty once its -- comment lines are removed is
                // skipped, not executed.
                for (String sql : new String(IndicatorDRLDNodeServerTest.read(schema), StandardCharsets.UTF_8).split("(?m)^/\\s*$")) {
                    if (sql.replaceAll("(?m)^--.*$", "").trim().length() > 0) {
                        statement.execute(sql);
                    }
                }
            }
            // Emptied at every first start, so versions left by earlier runs cannot break the
            // one-row checks of the tests.
            for (String table : new String[] {"SLA_VERSION", "SLA_VERSION_ITEM", "SLAT", "SLAT_ITEM"}) {
                statement.executeUpdate("DELETE FROM " + table);
            }
            // Deleting before inserting leaves exactly one Probe row, the datasource type the
            // Delay model is provisioned with.
            statement.executeUpdate("DELETE FROM SA_DS_TYPE WHERE NAME = 'Probe'");
            statement.executeUpdate("INSERT INTO SA_DS_TYPE (NAME) VALUES ('Probe')");
        } finally {
            // The connection is closed even when a script or statement throws.
            db.close();
        }
        KqiModelTestServer.provision("<requests><createTechnology name=\"Radio\"/><createResourceType name=\"Cell\""
            + " technologyCategory=\"Radio\" namingSyntax=\"CELL\" totalLabel=\"AllCells\"/>"
            + "<createResource name=\"cell1\" resourceType=\"Cell\"/></requests>");
        KqiModelTestServer.provision("<requests><createSimpleKQIModel name=\"Delay\" resourceType=\"Cell\""
            + " datasourceType=\"Probe\" category=\"Quality\" unit=\"ms\"><kqi expression=\"x\"><parameter name=\"x\"/>"
            + "</kqi><thresholdInfo warningThreshold=\"80\" violationThreshold=\"100\" operator=\"&gt;\"/>"
            + "</createSimpleKQIModel></requests>");
        // Delay is read back through the KqiModel management session, found by its category
        // Quality, given the Cell rollup ID and saved. found[0] assumes Delay is the first Quality
        // model returned.
        KqiModelMultiManagementSession models = (KqiModelMultiManagementSession)
            SessionLocatorImpl.getSessionLocator().lookupSession("KqiModel", "Management", "DEFAULT");
        QueryForSimpleModelsByCategory query = new QueryForSimpleModelsByCategory();
        query.setCategory("Quality");
        EntityValue[] found = models.searchEntityValues(query, null).getNext(10);
        SimpleKqiModelContent delay = (SimpleKqiModelContent) found[0];
        delay.setRollupId(Integer.valueOf((int) RMTestServer.count("SELECT ID FROM SA_RES_ROLLUP_LABELS WHERE NAME = ?", "Cell")));
        models.setEntityByValue(delay);

        KQIAggregationServerTest.start();
        // The schedule and SLAT servers are started before the SLA manager server, which is
        // started last.
        ScheduleOMServer schedule = new ScheduleOMServer();
        schedule.init(null, new String[0]);
        schedule.start();
        startSlat();
        server = new SlaOMServer();
        server.init(null, new String[0]);
        server.start();
        return server;
    }

    /**
     * The SLAT server in a process of its own, as it runs (its KQI model cache is the SLA manager's
     * singleton too), its resource type cache without JMS; returns once "slat" is registered.
     */
    public static void startSlat() throws Exception {
        // The child runs the java binary of the current runtime with this JVM's class path, config
        // root and registry port, so both processes use the same registry; its output goes to the
        // test's console.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        final Process slat = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
            "-Dcom.caldazo.config.root=" + System.getProperty("com.caldazo.config.root"), "-Dapplication.name=slattest",
            "-Dcom.caldazo.rtcache.disablejms=true",
            "-Dcom.caldazo.om.registry.port=" + System.getProperty("com.caldazo.om.registry.port"),
            SLATOMServer.class.getName()).inheritIO().start();
        // The shutdown hook destroys the child when the test JVM exits, so the SLAT server does
        // not outlive the tests.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                slat.destroy();
            }
        });
        // Tries up to 120 times, 500 ms apart (about a minute). The method returns without error
        // even if "slat" never appears.
        for (int i = 0; i < 120 && !registered("slat"); i++) {
            Thread.sleep(500);
        }
    }

    /**
     * Any exception from the lookup counts as not registered yet, which keeps the wait loop
     * polling.
     */
    private static boolean registered(String urn) {
        try {
            SessionRegistrar.getSessionRegistrar().lookupSession(urn, "default");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

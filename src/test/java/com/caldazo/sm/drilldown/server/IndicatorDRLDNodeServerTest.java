/*
 * Starts the drilldown node server beside the KQI model server, on a database chosen by system
 * properties, and drives it through the sessions the session locator returns. setUp rewrites the
 * connection files in the test classes folder and loads the schemas, database opens connections
 * with the same settings, and startServer clears earlier drill.test rows before the server starts.
 * The first test stores a five-node tree and polls until the batched write shows the constituents.
 * The second checks the diagnose configuration, ranks leaf snapshots in memory and then ranks the
 * paths of a stored tree.
 */
package com.caldazo.sm.drilldown.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.drilldown.dom.IndicatorDRLDNodeContent;
import com.caldazo.sm.drilldown.dom.IndicatorDRLDNodeValue;
import com.caldazo.sm.drilldown.dom.query.QueryForConstituentKeys;
import com.caldazo.sm.drilldown.dom.session.DiagnoseSessionFacade;
import com.caldazo.sm.drilldown.dom.session.IndicatorDRLDSession;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.valvalia.dd.rca.DrilldownRankingEngine;
import com.valvalia.dd.rca.api.RankableDDSnapshot;
import com.valvalia.dd.rca.criteria.CriteriaDescriptor;
import com.valvalia.dd.rca.dom.common.RankedIndicatorDrilldownPath;
import com.valvalia.rca.spi.rank.Rankable;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The drilldown server registers its sessions; a client stores a snapshot tree through the
 * drilldown session and reads the constituents of a node back. The database is MariaDB:
 * -Ddb.host, -Ddb.port, -Ddb.name, -Ddb.user, -Ddb.password (default 127.0.0.1:3306 caldazo).
 */
public class IndicatorDRLDNodeServerTest {

    /**
     * Connection files read from the class path, rewritten with the db properties, and written
     * into the test classes folder by setUp.
     */
    static final String[] CONNECTIONS = {
        "resources/sm/drilldown/persist/connection.xml",
        "resources/sm/drilldown/dom/liveConnection.xml",
        "resources/sm/drilldown/dom/reportConnection.xml" };

    /**
     * Kept so stopServer can shut it down; stays null if startup fails before it is built.
     */
    private static IndicatorDRLDNodeServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Diagnose reads the SLO of the snapshots' model from the KqiModel server
        KqiModelTestServer.start();
        // The connection files and the schema are in place before the server is built.
        setUp(IndicatorDRLDNodeServerTest.class);
        Connection db = database();
        try {
            // Rows from earlier runs under the test model are removed; the root keys are
            // timestamped as well.
            db.createStatement().executeUpdate("DELETE FROM SA_HST_KQIDRILLDOWN WHERE MODELNAME = 'drill.test'");
        } finally {
            db.close();
        }
        server = new IndicatorDRLDNodeServer();
        server.init(null, new String[0]);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        // Shuts down only a server that was created.
        if (server != null) {
            server.shutdown();
        }
    }

    @Test(timeout = 120000)
    public void clientStoresATreeAndQueriesTheConstituentsOfANode() throws Exception {
        IndicatorDRLDSession session = (IndicatorDRLDSession)
            SessionLocatorImpl.getSessionLocator().lookupSession("SA_HST_KQIDRILLDOWN", "Management", "DEFAULT");
        // A timestamped root key keeps this run's nodes apart from any others in the table.
        String root = "drill-" + System.currentTimeMillis();
        // Start is the previous whole hour, e.g. at 10:37 it is 09:00; node sets the end one hour
        // later and the calculation time 61 minutes later.
        Date start = new Date(System.currentTimeMillis() / 3600000L * 3600000L - 3600000L);
        EntityValue[] values = new EntityValue[5];
        // Tree: root 50 with children .1, .2 and .3 of values 10, 20 and 30 on resources 1 to 3,
        // and grandchild .1.1 of value 5 under .1 on resource 4.
        values[0] = node(session, root, null, 0, 50.0, start);
        for (int i = 1; i < 4; i++) {
            values[i] = node(session, root + "." + i, root, i, 10.0 * i, start);
        }
        values[4] = node(session, root + ".1.1", root + ".1", 4, 5.0, start);
        session.createEntitiesByValue(values);

        // the session writes its batch on its flush timer (com.caldazo.service.batchtimeout seconds)
        List<String> keys = new ArrayList<String>();
        double sum = 0;
        // Polls each second for up to 60 seconds until three constituents appear; keys and sum
        // restart on every attempt so a partial read is not counted twice.
        for (long end = System.currentTimeMillis() + 60000L; keys.size() < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(1000L);
            keys.clear();
            sum = 0;
            QueryForConstituentKeys query = (QueryForConstituentKeys) session.makeQueryValue(QueryForConstituentKeys.QUERY_TYPE);
            query.setParentSnapshotKey(root);
            EntityValueIterator it = session.queryEntityValues(query, null);
            // Pages of two: the three children come as pages of 2 and 1, and then an empty page
            // ends the loop.
            for (EntityValue[] page = it.getNext(2); page.length > 0; page = it.getNext(2)) {
                for (EntityValue value : page) {
                    IndicatorDRLDNodeValue node = (IndicatorDRLDNodeValue) value;
                    keys.add(String.valueOf(node.getSnapshotKey()));
                    sum += node.getValue().doubleValue();
                    assertEquals(root, String.valueOf(node.getParent_SnapshotKey()));
                    assertEquals(start.getTime(), node.getStartTime().getTime());
                    assertEquals(Integer.valueOf(1), node.getRollupid());
                    // The name matches the ID because node stores cellN with resource N.
                    assertEquals("cell" + node.getResourceIds()[0], node.getResourceNames()[0]);
                }
            }
        }
        Collections.sort(keys);
        assertEquals("[" + root + ".1, " + root + ".2, " + root + ".3]", keys.toString());
        // 60.0 is 10 + 20 + 30; the root and the grandchild are not direct constituents of the
        // root.
        assertEquals(60.0, sum, 0.0);

        // recursion mode: the whole subtree (CONNECT BY .. ORDER by level), the children before the grandchild
        QueryForConstituentKeys query = (QueryForConstituentKeys) session.makeQueryValue(QueryForConstituentKeys.QUERY_TYPE);
        query.setParentSnapshotKey(root);
        query.setRecursionMode(true);
        keys = keys(session.queryEntityValues(query, null));
        // Only the three level-one children are sorted, as the test fixes only the order by level;
        // the grandchild must come last.
        Collections.sort(keys.subList(0, 3));
        assertEquals("[" + root + ".1, " + root + ".2, " + root + ".3, " + root + ".1.1]", keys.toString());
    }

    /**
     * Diagnose: the session the GUI casts to DiagnoseSessionFacade hands out the criteria and the
     * count configured in service/dom/drilldown; the server's ranking engine, set to the SLO and
     * accuracy criteria as a client would, ranks leaf snapshots by how far they are past their SLO;
     * over a stored tree it ranks the leaves (CONNECT BY, connect_by_isleaf) and reads the paths of the
     * best ranked, top node first (CONNECT BY .. PRIOR parent_snapshotkey, level desc).
     */
    @Test(timeout = 120000)
    public void diagnoseRanksLeafSnapshotsByTheConfiguredCriteria() throws Exception {
        DiagnoseSessionFacade session = (DiagnoseSessionFacade)
            SessionLocatorImpl.getSessionLocator().lookupSession("SA_HST_KQIDRILLDOWN", "Management", "DEFAULT");
        // The configured count is 10; once topN 2 and age off are set on the ranking engine, the
        // session reports 2 and age off as well.
        assertEquals(10, session.getCountConfiguration());
        CriteriaDescriptor criteria = session.getDefaultCriteriaDescriptor();
        assertTrue(criteria.isSloSelected() && criteria.isAgeSelected() && criteria.isAccuracySelected());
        assertEquals("com.valvalia.rca.api.WeightedMeanFormula", criteria.getFormula());

        // Age is turned off so only SLO and accuracy rank, and topN 2 keeps the best two.
        criteria.setAgeSelected(false);
        criteria.setTopN("2");
        DrilldownRankingEngine engine = DrilldownRankingEngine.getInstance();
        engine.setCriteriaDescriptor(criteria);
        assertFalse(session.getCriteriaDescriptor().isAgeSelected());
        assertEquals(2, session.getCountConfiguration());

        // SLO: greater than 100 violates, warning 20 % below it; one leaf is less accurate
        double[] values = { 50.0, 150.0, 90.0, 120.0 };
        double[] accuracy = { 100.0, 100.0, 100.0, 10.0 };
        // Clears earlier results before ranking.
        engine.reset();
        for (int i = 0; i < values.length; i++) {
            RankableDDSnapshot leaf = new RankableDDSnapshot();
            leaf.setSnapshotID("leaf" + i);
            leaf.setValue(values[i]);
            leaf.setAccuracy(accuracy[i]);
            leaf.setSloViolation(100.0);
            leaf.setSloWarning(20.0);
            leaf.setOperator(KqiOperatorTypes.GREATER);
            engine.rank(leaf);
        }
        Rankable[] ranked = engine.getCurrentDiagnosisResult();
        assertEquals(2, ranked.length);
        assertEquals("leaf1", ((RankableDDSnapshot) ranked[0]).getSnapshotID());
        assertEquals("leaf3", ((RankableDDSnapshot) ranked[1]).getSnapshotID());
        assertTrue(ranked[0].getRank().getValue() > ranked[1].getRank().getValue());

        // drill.test gets the same SLO as the leaves, greater than 100 with warning 20, for
        // Diagnose to read from the KqiModel server.
        SimpleKqiModelContent model = (SimpleKqiModelContent) new SimpleKqiModelFactory().makeEntityValue();
        model.setModelName("drill.test");
        model.setKpi(Boolean.FALSE);
        model.setCategory("Drill");
        model.setOperator(KqiOperatorTypes.GREATER.toInteger());
        model.setViolationThreshold(Double.valueOf(100.0));
        model.setWarningLevel(Integer.valueOf(20));
        ((KqiModelMultiManagementSession) SessionLocatorImpl.getSessionLocator()
            .lookupSession("KqiModel", "Management", "default")).createEntityByValue(model);
        // the tree of a KQI value's snapshot (root): its top nodes' parent
        IndicatorDRLDSession nodes = (IndicatorDRLDSession) session;
        // Tree: .a 100 with leaves .a.1 150 and .a.2 50, and .b 120 with leaf .b.1 120; root
        // itself is never stored, only named as a parent. The leaves past the SLO are .a.1 and
        // .b.1, giving the two expected paths.
        String root = "diag-" + System.currentTimeMillis();
        Date start = new Date(System.currentTimeMillis() / 3600000L * 3600000L - 3600000L);
        nodes.createEntitiesByValue(new EntityValue[] { node(nodes, root + ".a", root, 1, 100.0, start), node(nodes, root + ".a.1", root + ".a", 2, 150.0, start),
            node(nodes, root + ".a.2", root + ".a", 3, 50.0, start), node(nodes, root + ".b", root, 4, 120.0, start),
            node(nodes, root + ".b.1", root + ".b", 5, 120.0, start) });
        RankableDDSnapshot tree = new RankableDDSnapshot();
        tree.setSnapshotID(root);
        RankedIndicatorDrilldownPath[] paths = new RankedIndicatorDrilldownPath[0];
        // Polls each second for up to 60 seconds until two paths come back, since the nodes appear
        // only once the batch is written.
        for (long end = System.currentTimeMillis() + 60000L; paths.length < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(1000L);
            paths = session.getRankedPaths(tree, criteria);
        }
        assertEquals(2, paths.length);
        // Each path lists its top node first, down to the leaf.
        assertEquals(Arrays.asList(root + ".a", root + ".a.1"), keys(paths[0].getIterator()));
        assertEquals(Arrays.asList(root + ".b", root + ".b.1"), keys(paths[1].getIterator()));
    }

    /** The snapshot keys of the drilldown nodes an iterator gives, in its order. */
    private static List<String> keys(EntityValueIterator it) throws Exception {
        List<String> keys = new ArrayList<String>();
        // Reads pages of two until an empty page.
        for (EntityValue[] page = it.getNext(2); page.length > 0; page = it.getNext(2)) {
            for (EntityValue value : page) {
                keys.add(String.valueOf(((IndicatorDRLDNodeValue) value).getSnapshotKey()));
            }
        }
        return keys;
    }

    /**
     * Builds one node without storing it: the parent is set only when given, a node without a
     * parent gets indicator type 2 and the others 0, and resource N is stored as ID N with name
     * cellN; the model drill.test, accuracy 100 and rollup 1 are fixed.
     */
    private static EntityValue node(IndicatorDRLDSession session, String key, String parent, int resource, double value, Date start)
            throws Exception {
        IndicatorDRLDNodeContent node = (IndicatorDRLDNodeContent) session.makeEntityValue();
        node.setSnapshotKey(key);
        if (parent != null) {
            node.setParent_SnapshotKey(parent);
        }
        node.setModelName("drill.test");
        node.setValue(Double.valueOf(value));
        node.setStartTime(start);
        node.setEndTime(new Date(start.getTime() + 3600000L));
        node.setCalculationTime(new Date(start.getTime() + 3660000L));
        node.setIndicatorType(parent == null ? Integer.valueOf(2) : Integer.valueOf(0));
        node.setAccuracy(Float.valueOf(100f));
        node.setRollupid(Integer.valueOf(1));
        node.setResId1(Integer.valueOf(resource));
        node.setResName1("cell" + resource);
        return node;
    }

    /** Points the connection files at the test database, picks a free registry port, loads the schema. */
    public static void setUp(Class<?> test) throws Exception {
        // Defaults the config root to config when it is not set.
        if (System.getProperty("com.caldazo.config.root") == null) {
            System.setProperty("com.caldazo.config.root", "config");
        }
        if (System.getProperty("com.caldazo.om.registry.port") == null) {
            // Binding port 0 lets the system pick a free port, which is recorded for the registry
            // and then released.
            ServerSocket socket = new ServerSocket(0);
            System.setProperty("com.caldazo.om.registry.port", Integer.toString(socket.getLocalPort()));
            socket.close();
        }
        // The folder the test class was loaded from, which receives the rewritten connection
        // files.
        File classes = new File(test.getProtectionDomain().getCodeSource().getLocation().toURI());
        for (String name : CONNECTIONS) {
            File connection = new File(classes, name);
            connection.getParentFile().mkdirs();
            // Each replace needs the exact default text, e.g. <port>3306</port>; text with other
            // values is written back as read.
            String xml = new String(read(name), StandardCharsets.UTF_8)
                .replace("<host>127.0.0.1</host>", "<host>" + property("db.host", "127.0.0.1") + "</host>")
                .replace("<port>3306</port>", "<port>" + property("db.port", "3306") + "</port>")
                .replace("<databaseid>caldazo", "<databaseid>" + property("db.name", "caldazo"))
                .replace("<user>caldazo</user>", "<user>" + property("db.user", "caldazo") + "</user>")
                .replace("<password>caldazo</password>", "<password>" + property("db.password", "caldazo") + "</password>");
            Files.write(connection.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        }
        Connection db = database();
        try {
            Statement statement = db.createStatement();
            for (String file : new String[] { "resources/db/persist/uid/hilo/uid_hilo.sql",
                    "resources/sm/drilldown/persist/drilldown_schema.sql" }) {
                // Split on lines holding only a slash, skipping chunks that hold only comment
                // lines.
                for (String sql : new String(read(file), StandardCharsets.UTF_8).split("(?m)^/\\s*$")) {
                    if (sql.replaceAll("(?m)^--.*$", "").trim().length() > 0) {
                        statement.execute(sql);
                    }
                }
            }
        } finally {
            db.close();
        }
    }

    /**
     * Uses the same db properties and defaults as the rewritten connection files.
     */
    public static Connection database() throws Exception {
        return DriverManager.getConnection("jdbc:mariadb://" + property("db.host", "127.0.0.1") + ":"
            + property("db.port", "3306") + "/" + property("db.name", "caldazo"),
            property("db.user", "caldazo"), property("db.password", "caldazo"));
    }

    static String property(String name, String value) {
        return System.getProperty(name, value);
    }

    public static byte[] read(String name) throws Exception {
        // The file comes from the class path, not the working folder; a missing one fails at once
        // with its name.
        java.io.InputStream in = IndicatorDRLDNodeServerTest.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException(name + " not on the classpath");
        }
        try {
            // InputStream.readAllBytes needs Java 9 or later.
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}

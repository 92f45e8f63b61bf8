/*
 * Runs the combiner server in the test's process on a provisioned model set and checks the
 * combined KQIs it publishes and persists. startServers builds the configuration tree, loads the
 * drilldown and KQI history schemas, provisions resources and models through the KQI model server,
 * and starts the combiner. It then subscribes a listener that fills the shared published map and
 * publishes the four constituent KQIs. Each test waits on that map through published and polls the
 * database through count, so the tests only read state that the class setup produced once.
 */
package com.caldazo.sm.combiner.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.support.events.EventDemultiplexorImpl;
import com.caldazo.om.support.events.EventFlowTest;
import com.caldazo.om.support.events.UpdateEventFilterImpl;
import com.caldazo.om.support.sessions.GenericSession;
import com.caldazo.sm.combiner.computation.ComputationEngine;
import com.caldazo.sm.kqims.om.kqi.KQIConstants;
import com.caldazo.sm.kqims.om.kqi.KQIKey;
import com.caldazo.sm.kqims.om.kqi.KQIManager;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.rm.RMTestServer;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.naming.Context;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The combiner server in the test's process, beside the resource manager and the KQI model server
 * (KqiModelTestServer: MariaDB, an ActiveMQ broker in the process as the LDAP directory of the JMS
 * objects). A resource type Cell with the resource cell1, two simple models (Delay, Jitter) and two
 * combined models over them are provisioned; KQI events of the simple models on cell1 reach the
 * combiner, which resolves cell1 through the resource manager's resources and computes the combined
 * KQIs per resource: instantly (d + j) and every minute (d * j); singleton models (resource type Any) over
 * Delay on the resource Any, and mastered models (breakdown resource north of the type Region) over Loss on
 * cell1 broken down by north and Load on north, per resource with north.
 */
public class CombinerServerTest {

    /**
     * Latest KQI value per model name, written by the event listener thread and read by published;
     * every access synchronizes on the map, and notifyAll wakes waiting tests on each new value.
     */
    private static final Map<String, KQIValue> published = new HashMap<String, KQIValue>();

    @BeforeClass
    public static void startServers() throws Exception {
        // the config tree: the broker as LDAP directory, one data source (snmp), a cache folder
        final Path root = KqiModelTestServer.configTree();
        // Every regular file under the data-source folder is deleted, so probes, written next, is
        // the only data source left there.
        Path sources = root.resolve("adapter/datasource");
        Files.walk(sources).filter(Files::isRegularFile).forEach(path -> path.toFile().delete());
        String prefix = "com.caldazo.sm.adapter.datasource.";
        // Lag time is 0, and the type snmp matches the SA_DS_TYPE row inserted below and the
        // datasourceType of every simple model.
        Files.write(sources.resolve("probes.properties"), (prefix + "type=snmp\n" + prefix + "name=probes\n"
            + prefix + "lagTime=0\n").getBytes(StandardCharsets.UTF_8));
        Path combiner = root.resolve("service/dom/combiner.properties");
        // Rewrites combiner.properties in place, pointing cachedir at a fresh temporary folder so
        // no cache from an earlier run is read; the replace changes nothing if the file lacks the
        // exact text cachedir=cache.
        Files.write(combiner, new String(Files.readAllBytes(combiner), StandardCharsets.UTF_8).replace("cachedir=cache",
            "cachedir=" + Files.createTempDirectory("combiner-cache")).getBytes(StandardCharsets.UTF_8));
        System.setProperty("com.caldazo.config.root", root.toString());
        System.setProperty("application.name", "combiner");
        // JNDI lookups go through the broker directory class, where the servers find their JMS
        // objects.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, EventFlowTest.BrokerDirectory.class.getName());
        // the drilldown nodes are written every second (a copy of the toolkit settings first on the class path)
        String toolkit = "resources/sm/adapter/config/Toolkit.properties";
        // The code source location is the test classes folder, so the copy lands beside the
        // compiled tests.
        File copy = new File(new File(CombinerServerTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()), toolkit);
        copy.getParentFile().mkdirs();
        // Appends a 1000 ms drilldown flush to the main Toolkit settings, well inside the 20
        // second polls of the drilldown assertions.
        Files.write(copy.toPath(), (new String(Files.readAllBytes(Paths.get("src/main/resources", toolkit)),
            StandardCharsets.UTF_8) + "toolkit.config.persistence.drilldown.flush=1000\n").getBytes(StandardCharsets.UTF_8));

        // The resource manager starts first because its database connection is used right after to
        // load the schemas and clear the tables.
        RMTestServer.start();
        Connection db = RMTestServer.database();
        try {
            Statement statement = db.createStatement();
            for (String name : new String[] {"src/main/resources/resources/sm/drilldown/persist/drilldown_schema.sql",
                "src/main/resources/resources/sm/sqm/persist/rpkqi/rpkqi_schema.sql"}) {
                // Scripts are split on lines holding only a slash; a chunk left empty once the
                // comment lines starting with -- are removed is skipped, so trailing separators
                // and comment-only blocks are never executed.
                for (String sql : new String(Files.readAllBytes(Paths.get(name)), StandardCharsets.UTF_8).split("(?m)^/\\s*$")) {
                    if (sql.replaceAll("(?m)^--.*$", "").trim().length() > 0) {
                        statement.execute(sql);
                    }
                }
            }
            // The history tables are emptied so the counts in the tests only see rows written by
            // this run.
            for (String table : new String[] {"SA_HST_KQIDRILLDOWN", "HST_KQIVALUE", "KQI_VALUE_TMP"}) {
                statement.executeUpdate("DELETE FROM " + table);
            }
            statement.executeUpdate("INSERT INTO SA_DS_TYPE (NAME) VALUES ('snmp')");
        } finally {
            db.close();
        }
        // Resources exist before the KQI model server starts: cell1 of type Cell, north of type
        // Region for the breakdown, and Any of type Any for the singleton models.
        KqiModelTestServer.provision("<requests><createTechnology name=\"Radio\"/><createResourceType name=\"Cell\" technologyCategory=\"Radio\""
            + " namingSyntax=\"CELL\" totalLabel=\"AllCells\"/><createResource name=\"cell1\" resourceType=\"Cell\"/>"
            + "<createResourceType name=\"Region\" technologyCategory=\"Radio\" namingSyntax=\"REGION\" totalLabel=\"AllRegions\"/>"
            + "<createResource name=\"north\" resourceType=\"Region\"/><createResourceType name=\"Any\" technologyCategory=\"Radio\""
            + " namingSyntax=\"ANY\" totalLabel=\"All\"/><createResource name=\"Any\" resourceType=\"Any\"/></requests>");
        KqiModelTestServer.start();
        db = RMTestServer.database();
        try {
            // KQI_INSTANCE is emptied after the KQI model server starts and before any model is
            // provisioned.
            db.createStatement().executeUpdate("DELETE FROM KQI_INSTANCE");
        } finally {
            db.close();
        }
        // Four simple models, Delay, Jitter and Loss on cells and Load on regions, each taking its
        // value straight from its one parameter x.
        KqiModelTestServer.provision("<requests>" + simple("Delay", "Cell") + simple("Jitter", "Cell") + simple("Loss", "Cell") + simple("Load", "Region")
            + "</requests>");
        // A sliding one-minute window computed once a minute, appended to the periodic
        // computations of the singleton and mastered models.
        String minute = " windowType=\"Sliding\" windowSize=\"1\" periodicity=\"1\" periodicityUnit=\"minute\"";
        String parameters = "<parameter name=\"d\" model=\"Delay\" weight=\"1\" temporalAggregation=\"Mean\" resourceAggregation=\"Mean\"/>"
            + "<parameter name=\"j\" model=\"Jitter\" weight=\"1\" temporalAggregation=\"Mean\" resourceAggregation=\"Mean\"/>";
        // DelayJitter adds the means of Delay and Jitter on each event; DelayJitterMinute
        // multiplies them once a minute.
        KqiModelTestServer.provision("<requests><createCombinedKQIModel name=\"DelayJitter\" resourceType=\"Cell\" category=\"Quality\" unit=\"ms\""
            + " timeout=\"60\"><instantComputation formula=\"d + j\">" + parameters + "</instantComputation></createCombinedKQIModel>"
            + "<createCombinedKQIModel name=\"DelayJitterMinute\" resourceType=\"Cell\" category=\"Quality\" unit=\"ms\" timeout=\"1\">"
            + "<periodicComputation formula=\"d * j\" windowType=\"Sliding\" windowSize=\"1\" periodicity=\"1\" periodicityUnit=\"minute\">"
            + parameters + "</periodicComputation></createCombinedKQIModel></requests>");
        // singleton (resource type Any) and mastered (breakdown resource north) computations
        parameters = "<parameter name=\"d\" model=\"Delay\" weight=\"1\" temporalAggregation=\"Mean\" resourceAggregation=\"Mean\"/>";
        String mastered = "<parameter name=\"s\" model=\"Loss\" weight=\"1\" temporalAggregation=\"Mean\" resourceAggregation=\"Mean\"/>"
            + "<parameter name=\"l\" model=\"Load\" weight=\"1\" temporalAggregation=\"Mean\" resourceAggregation=\"Mean\"/>";
        // Breaks the mastered models down by north, so Loss on cell1 with breakdown north and Load
        // on north feed the same computation.
        String breakdown = "<breakdownInfo breakdownResource=\"north\" breakdownResourceType=\"Region\"/>";
        // The Any models use only d from Delay; the mastered models take s from Loss and l from
        // Load.
        KqiModelTestServer.provision("<requests>" + combined("AllDelay", "Any", "", "instantComputation formula=\"d + 1\"", parameters)
            + combined("AllDelayMinute", "Any", "", "periodicComputation formula=\"d * 3\"" + minute, parameters)
            + combined("NorthLoss", "Cell", breakdown, "instantComputation formula=\"s + l\"", mastered)
            + combined("NorthLossMinute", "Cell", breakdown, "periodicComputation formula=\"s * l\"" + minute, mastered) + "</requests>");

        // The combiner starts only once every model is provisioned, and before the listener is
        // subscribed and the constituents' KQIs are published.
        CombinerServer server = new CombinerServer();
        server.init(null, new String[0]);
        server.start();

        // Subscribes to KQI update events; each value is stored under its model name, replacing an
        // earlier value of the same model.
        EventDemultiplexorImpl.getEventDemultiplexor(new GenericSession("Event", "KQI"))
            .subscribe(new UpdateEventFilterImpl(), new EventListener() {
                public void event(Event event) {
                    try {
                        KQIValue kqi = (KQIValue) event.getEntityValue();
                        synchronized (published) {
                            published.put(kqi.getModelName(), kqi);
                            published.notifyAll();
                        }
                    } catch (Exception e) {
                        // A failure reading the event is rethrown unchecked, since event declares
                        // no checked exceptions.
                        throw new IllegalStateException(e);
                    }
                }

                public void startPackage() {
                }

                public void endPackage() {
                }
            });
        // the constituents' KQIs, as an adapter publishes them; Loss on cell1 broken down by the region north
        publish("Delay", "Cell", "cell1", null, 10.0);
        publish("Jitter", "Cell", "cell1", null, 2.5);
        publish("Load", "Region", "north", null, 2.0);
        publish("Loss", "Cell", "cell1", "north", 4.0);
    }

    @Test
    public void instantFormulaIsComputedPerResourceWithItsDrilldown() throws Exception {
        // Instant results are awaited up to 20 seconds; published returns null on timeout, which
        // assertNotNull then reports.
        KQIValue kqi = published("DelayJitter", 20);
        assertNotNull("combined KQI published", kqi);
        assertEquals("cell1", kqi.getResourceName());
        // 12.5 is Delay 10 plus Jitter 2.5; the drilldown count below polls up to 20 seconds for
        // both constituent rows under this value's snapshot key.
        assertEquals(12.5, kqi.getValue().doubleValue(), 0.0);
        // one node per constituent under the combined value, on cell1
        assertEquals(2, count("SELECT COUNT(*) FROM SA_HST_KQIDRILLDOWN WHERE PARENT_SNAPSHOTKEY = '" + kqi.getSnapshotKey()
            + "' AND RESNAME1 = 'cell1' AND ((MODELNAME = 'Delay' AND VALUE = 10) OR (MODELNAME = 'Jitter' AND VALUE = 2.5))", 20));
    }

    @Test
    public void periodicFormulaIsComputedPerResourceAndPersisted() throws Exception {
        // A once-a-minute result can arrive only after the next minute boundary, hence the 90
        // second wait.
        KQIValue kqi = published("DelayJitterMinute", 90);
        assertNotNull("periodic KQI published", kqi);
        // 25.0 is 10 * 2.5; the history row is then polled for up to 10 seconds by snapshot key,
        // resource, type and value.
        assertEquals(25.0, kqi.getValue().doubleValue(), 0.0);
        assertEquals(1, count("SELECT COUNT(*) FROM HST_KQIVALUE WHERE SNAPSHOTKEY = '" + kqi.getSnapshotKey()
            + "' AND RESOURCENAME = 'cell1' AND RESOURCETYPE = 'Cell' AND VALUE = 25", 10));
    }

    @Test
    public void singletonFormulasAreComputedOnTheResourceAny() throws Exception {
        KQIValue kqi = published("AllDelay", 20);
        assertNotNull("singleton KQI published", kqi);
        assertEquals("Any", kqi.getResourceName());
        // 11.0 is Delay 10 plus 1, computed on the resource Any though Delay was published on
        // cell1.
        assertEquals(11.0, kqi.getValue().doubleValue(), 0.0);
        kqi = published("AllDelayMinute", 90);
        assertNotNull("periodic singleton KQI published", kqi);
        // 30.0 is Delay 10 times 3.
        assertEquals(30.0, kqi.getValue().doubleValue(), 0.0);
        assertEquals(1, count("SELECT COUNT(*) FROM HST_KQIVALUE WHERE SNAPSHOTKEY = '" + kqi.getSnapshotKey()
            + "' AND RESOURCENAME = 'Any' AND VALUE = 30", 10));
    }

    @Test
    public void masteredFormulasAreComputedPerResourceOfTheBreakdown() throws Exception {
        KQIValue kqi = published("NorthLoss", 20);
        assertNotNull("mastered KQI published", kqi);
        assertEquals("cell1", kqi.getResourceName());
        // 6.0 is Loss 4 on cell1 plus Load 2 on north.
        assertEquals(6.0, kqi.getValue().doubleValue(), 0.0);
        // The breakdown key must be north's resource ID as read from SA_RES_RESOURCE.
        assertEquals(resourceKey("north").getPrimaryKey(), kqi.extractBreakdownResKey().getPrimaryKey());
        assertEquals(1, count("SELECT COUNT(*) FROM SA_HST_KQIDRILLDOWN WHERE PARENT_SNAPSHOTKEY = '" + kqi.getSnapshotKey()
            + "' AND MODELNAME = 'Loss' AND RESNAME1 = 'cell1' AND RESNAME2 = 'north'", 20));
        kqi = published("NorthLossMinute", 90);
        assertNotNull("periodic mastered KQI published", kqi);
        // 8.0 is Loss 4 times Load 2.
        assertEquals(8.0, kqi.getValue().doubleValue(), 0.0);
        assertEquals(1, count("SELECT COUNT(*) FROM HST_KQIVALUE WHERE SNAPSHOTKEY = '" + kqi.getSnapshotKey()
            + "' AND RESOURCENAME = 'cell1' AND VALUE = 8", 10));
    }

    @Test
    public void productAggregationAveragesTheAccuracies() throws Exception {
        // Calls the engine directly, using no server state; the third identifier argument is null.
        ResourceIdentifier id = new CombinedResourceIdentifier("cell1", "Cell", null);
        TimeInterval interval = new TimeIntervalDetails(0L, 60000L);
        // Two Delay snapshots of 3.0 and 4.0 over the same minute: the product value is 3 * 4 =
        // 12, and the value accuracy 85 is the mean of 80 and 90.
        CombinerSnapshot product = ComputationEngine.valuesProduct("Delay", id, interval, new IndicatorSnapshot[] {
            new CombinerSnapshot("Delay", id, "p1", 3.0, interval, 80f, 50f, 1.0),
            new CombinerSnapshot("Delay", id, "p2", 4.0, interval, 90f, 70f, 1.0)});
        assertEquals(12.0, product.getValue().doubleValue(), 0.0);
        assertEquals(85f, product.getValueAccuracy().floatValue(), 0.001f);
    }

    /**
     * Simple model XML whose KQI is its one parameter x, read from snmp data sources.
     */
    private static String simple(String name, String type) {
        return "<createSimpleKQIModel name=\"" + name + "\" resourceType=\"" + type + "\" datasourceType=\"snmp\" category=\"Quality\""
            + " unit=\"ms\"><kqi expression=\"x\"><parameter name=\"x\"/></kqi></createSimpleKQIModel>";
    }

    /**
     * Wraps the parameters in an element named by computation's text up to its first space, e.g.
     * instantComputation formula="d + 1" closes as instantComputation; computation must contain a
     * space, or substring gets -1 and throws. An empty breakdown leaves out breakdownInfo.
     */
    private static String combined(String name, String type, String breakdown, String computation, String parameters) {
        return "<createCombinedKQIModel name=\"" + name + "\" resourceType=\"" + type + "\" category=\"Quality\" unit=\"ms\""
            + " timeout=\"60\">" + breakdown + "<" + computation + ">" + parameters + "</" + computation.substring(0, computation.indexOf(' '))
            + "></createCombinedKQIModel>";
    }

    private static void publish(String model, String type, String resource, String breakdown, double value) throws Exception {
        KQIManager manager = KQIManager.getInstance();
        // The period ends on the current minute boundary, e.g. at 125000 ms it is 120000, and
        // starts 900000 ms, 15 minutes, earlier.
        long end = System.currentTimeMillis() / 60000 * 60000;
        // The KQI is created inside a batched transaction, which is ended before its key is used.
        manager.startBatchedKQIsTransaction();
        // Resource keys are looked up by name; a null breakdown gives a KQI with no breakdown
        // resource.
        KQIKey key = manager.createKQI(model, resource, resourceKey(resource), breakdown == null ? null : resourceKey(breakdown),
            null, null, null);
        manager.endBatchedKQIsTransaction();
        manager.getKQIFromKey(key).setResourceType(type);
        Map attributes = new HashMap();
        // The snapshot key is model-resource, e.g. Delay-cell1, published with accuracy 1 and
        // weight 1.
        attributes.put(KQIConstants.SNAPSHOT_KEY_ID, model + "-" + resource);
        attributes.put(KQIConstants.VALUE_ID, new Double(value));
        attributes.put(KQIConstants.ACCURACY_ID, new Float(1.0f));
        attributes.put(KQIConstants.WEIGHT_ID, new Double(1.0));
        attributes.put(KQIConstants.START_TIME_ID, new Date(end - 900000));
        attributes.put(KQIConstants.END_TIME_ID, new Date(end));
        attributes.put(KQIConstants.SLM_COMPUTE_TIME_ID, new Date());
        manager.publishKQIAttributes(key, attributes);
    }

    /**
     * Reads the resource's ID by its user label through count, which waits one second before its
     * single query.
     */
    private static ResourceKey resourceKey(String name) throws Exception {
        ResourceKey key = new ResourceKey();
        key.setPrimaryKey(Integer.toString(count("SELECT ID FROM SA_RES_RESOURCE WHERE USERLABEL = '" + name + "'", 1)));
        return key;
    }

    private static KQIValue published(String model, int seconds) throws InterruptedException {
        // seconds * 1000L is computed as a long deadline in milliseconds.
        long until = System.currentTimeMillis() + seconds * 1000L;
        synchronized (published) {
            // Waits in steps of at most a second, rechecking both the key and the deadline, so a
            // missed notify costs at most a second; returns null if the model never arrives.
            while (!published.containsKey(model) && System.currentTimeMillis() < until) {
                published.wait(1000);
            }
            return published.get(model);
        }
    }

    private static int count(String sql, int seconds) throws Exception {
        int count = 0;
        // Polls up to seconds times, sleeping a second before each query and stopping at the first
        // non-zero first column; returns 0 if none was seen.
        for (int i = 0; i < seconds && count == 0; i++) {
            Thread.sleep(1000);
            Connection db = RMTestServer.database();
            try {
                ResultSet rows = db.createStatement().executeQuery(sql);
                // The query is expected to return a row, whose first column is read.
                rows.next();
                count = rows.getInt(1);
            } finally {
                db.close();
            }
        }
        return count;
    }

}

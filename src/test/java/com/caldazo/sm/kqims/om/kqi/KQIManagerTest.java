/*
 * Exercises the KQI manager and the KQI feed against the database and event broker that
 * KqiModelTestServer starts. The class setup empties KQI_INSTANCE and the two history tables and
 * supplies the TO_DATE function, so each test counts only its own rows. The first test takes one
 * KQI instance through create, lookup, persist and publish, and a latch-based listener confirms
 * the update event. The second inserts three history rows, subscribes a handler for one model and
 * resource, and checks that the feeder hands it exactly the matching values in order.
 */
package com.caldazo.sm.kqims.om.kqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.support.events.EventDemultiplexorImpl;
import com.caldazo.om.support.events.UpdateEventFilterImpl;
import com.caldazo.om.support.sessions.GenericSession;
import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.session.xml.SessionXMLReader;
import com.caldazo.sm.kqims.kqifeed.RPKQIFeeder;
import com.caldazo.sm.kqims.kqifeed.RPKQIRouter;
import com.caldazo.sm.kqims.kqifeed.spi.CPHandler;
import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.caldazo.sm.rm.RMTestServer;
import com.caldazo.sm.rm.dom.resource.ResourceKey;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The KQI manager embedded in a process (as the combiner embeds it): a KQI instance is created on
 * a resource (KQI_INSTANCE), found again by model and resource, changed, and its update reaches a
 * listener of the KQI events (JMS, an ActiveMQ broker in this process); the KQI feed replays the
 * stored values of an interval to the handler subscribed for their model and resource. Servers and
 * database as in KqiModelTestServer (-Ddb.host, -Ddb.port, ...). The history tables (written by the
 * KPI persistence of 003) and Oracle's TO_DATE, which the feed's query uses, are made here.
 */
public class KQIManagerTest {

    /**
     * Runs once before both tests; the tables it creates and empties are shared by them.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        // Must come before RMTestServer.database(), since starting the KQI model server also
        // starts RMTestServer; a second call returns the server already running.
        KqiModelTestServer.start();
        Connection db = RMTestServer.database();
        try {
            Statement statement = db.createStatement();
            // Clears instances left by earlier runs, so the count of one Latency/router1 row in
            // the first test sees only the instance it creates.
            statement.executeUpdate("DELETE FROM KQI_INSTANCE");
            // IF NOT EXISTS lets the setup run against a database where these tables already
            // exist; their rows are cleared below either way.
            statement.execute("CREATE TABLE IF NOT EXISTS HST_KQIMODEL (MODELPKUID VARCHAR(64), MODELNAME VARCHAR(128),"
                + " ACTIVATEDDATE DATETIME, MODIFYORDELDATE DATETIME)");
            statement.execute("CREATE TABLE IF NOT EXISTS HST_KQIVALUE (SNAPSHOTKEY VARCHAR(64), MODELPKUID VARCHAR(64),"
                + " STARTTIME DATETIME, ENDTIME DATETIME, VALUE DOUBLE, RESOURCETYPE VARCHAR(1024), RESOURCENAME VARCHAR(255),"
                + " GI VARCHAR(255), ACCURACY FLOAT, COMPUTETIME DATETIME, WEIGHT DOUBLE, TIMEZONE INT)");
            // The function ignores its format argument f and always parses s as year-month-day
            // hours:minutes:seconds, so any query calling TO_DATE must pass its strings in that
            // layout.
            statement.execute("CREATE FUNCTION IF NOT EXISTS TO_DATE(s VARCHAR(64), f VARCHAR(64)) RETURNS DATETIME"
                + " DETERMINISTIC RETURN STR_TO_DATE(s, '%Y-%m-%d %H:%i:%s')");
            // Emptied after creation so the replay test finds only the model and the three values
            // it inserts.
            statement.executeUpdate("DELETE FROM HST_KQIMODEL");
            statement.executeUpdate("DELETE FROM HST_KQIVALUE");
        } finally {
            // Closed in finally so a failing statement still releases the connection.
            db.close();
        }
    }

    /** The attributes of a KQI value of an hour (the first of 1970) that an adapter publishes. */
    public static Map attributes(double value) {
        // A new map is built on each call, so a caller can change it without affecting other
        // callers; the value is boxed as a Double and the accuracy as a Float.
        Map attributes = new HashMap();
        attributes.put(KQIConstants.VALUE_ID, new Double(value));
        attributes.put(KQIConstants.ACCURACY_ID, new Float(1.0f));
        // A start of 3600000 ms and an end of 7200000 ms give an interval of exactly one hour; the
        // compute time of 7260000 ms falls 60000 ms, one minute, after the end.
        attributes.put(KQIConstants.START_TIME_ID, new Date(3600000L));
        attributes.put(KQIConstants.END_TIME_ID, new Date(7200000L));
        attributes.put(KQIConstants.SLM_COMPUTE_TIME_ID, new Date(7260000L));
        return attributes;
    }

    /**
     * Runs the life of one instance in order: creation, lookup, a value change, then publication,
     * with each step using the key returned by createKQI.
     */
    @Test
    public void kqiIsCreatedStoredAndChanged() throws Exception {
        KQIManager manager = KQIManager.getInstance(new KQIFactory(), false);
        final CountDownLatch updated = new CountDownLatch(1);
        // The listener is subscribed before anything changes, so it is in place when the update is
        // published at the end; any event that passes the update filter counts the latch down.
        EventDemultiplexorImpl.getEventDemultiplexor(new GenericSession("Event", "KQI"))
            .subscribe(new UpdateEventFilterImpl(), new EventListener() {
                public void event(Event event) {
                    updated.countDown();
                }

                public void startPackage() {
                }

                public void endPackage() {
                }
            });

        ResourceKey resource = new ResourceKey();
        resource.setPrimaryKey("42");
        // The instance is created inside a batched transaction and is counted in KQI_INSTANCE only
        // after that transaction has ended.
        manager.startBatchedKQIsTransaction();
        // Only the model name, resource name and resource key are given; the other four arguments
        // are null.
        KQIKey key = manager.createKQI("Latency", "router1", resource, null, null, null, null);
        assertNotNull(key);
        manager.endBatchedKQIsTransaction();
        // Exactly one row is expected, which relies on the setup having emptied KQI_INSTANCE.
        assertEquals(1, RMTestServer.count("SELECT COUNT(*) FROM KQI_INSTANCE WHERE MODELNAME = 'Latency' AND RESOURCENAME = 'router1'"));

        // Looks the instance up again by model, resource name and key; it must return the same
        // entity key and carry the same resource key.
        KQIValue kqi = manager.getKQIFromAttributes("Latency", "router1", resource, null, null, false);
        assertNotNull(kqi);
        assertEquals(key, kqi.getEntityKey());
        assertEquals(resource, kqi.extractResourceKey());

        // The map holds the value 12.5, which the next assertions read back both from the manager
        // by key and from the VALUE column.
        Map attributes = attributes(12.5);
        manager.startBatchedKQIsTransaction();
        manager.persistKQIAttributes(key, attributes);
        manager.endBatchedKQIsTransaction();
        // A delta of 0.0 demands the exact stored double.
        assertEquals(12.5, manager.getKQIFromKey(key).getValue().doubleValue(), 0.0);
        assertEquals(1, RMTestServer.count("SELECT COUNT(*) FROM KQI_INSTANCE WHERE VALUE = 12.5"));
        // Publishing follows persisting as a separate call; the latch then waits up to 20 seconds
        // for the resulting update event.
        manager.publishKQIAttributes(key, attributes);
        assertTrue("update event received", updated.await(20, TimeUnit.SECONDS));
    }

    /**
     * Stores history rows directly, then replays an interval through the router and feeder and
     * checks which values reach the handler.
     */
    @Test
    public void storedValuesAreReplayed() throws Exception {
        Connection db = RMTestServer.database();
        try {
            Statement statement = db.createStatement();
            // Model key '7' ties the Latency model to the value rows below, which all carry
            // MODELPKUID '7'.
            statement.executeUpdate("INSERT INTO HST_KQIMODEL (MODELPKUID, MODELNAME, ACTIVATEDDATE, MODIFYORDELDATE) VALUES ('7', 'Latency', '2026-01-01 00:00:00', NULL)");
            // Rows one and two are Latency on router1 with values 4.5 and 6.5; the third row,
            // value 9, is on router2 and must not reach the handler.
            statement.executeUpdate("INSERT INTO HST_KQIVALUE (SNAPSHOTKEY, MODELPKUID, STARTTIME, ENDTIME, VALUE, RESOURCETYPE, RESOURCENAME, GI, ACCURACY, COMPUTETIME, WEIGHT, TIMEZONE)"
                + " VALUES ('1', '7', '2026-03-01 10:00:00', '2026-03-01 11:00:00',"
                + " 4.5, 'Router', 'router1', '', 1, '2026-03-01 11:01:00', 2, 0)");
            statement.executeUpdate("INSERT INTO HST_KQIVALUE (SNAPSHOTKEY, MODELPKUID, STARTTIME, ENDTIME, VALUE, RESOURCETYPE, RESOURCENAME, GI, ACCURACY, COMPUTETIME, WEIGHT, TIMEZONE)"
                + " VALUES ('2', '7', '2026-03-02 10:00:00', '2026-03-02 11:00:00',"
                + " 6.5, 'Router', 'router1', '', 1, '2026-03-02 11:01:00', 2, 0)");
            statement.executeUpdate("INSERT INTO HST_KQIVALUE (SNAPSHOTKEY, MODELPKUID, STARTTIME, ENDTIME, VALUE, RESOURCETYPE, RESOURCENAME, GI, ACCURACY, COMPUTETIME, WEIGHT, TIMEZONE)"
                + " VALUES ('3', '7', '2026-03-01 12:00:00', '2026-03-01 13:00:00',"
                + " 9, 'Router', 'router2', '', 1, '2026-03-01 13:01:00', 2, 0)");
        } finally {
            db.close();
        }
        SessionXMLReader reader = new SessionXMLReader();
        // The feed's session is read from session.xml on the class path, through the test class's
        // loader.
        reader.parse(getClass().getClassLoader().getResourceAsStream("resources/sm/kqims/om/kqi/pdm/session.xml"));
        Session session = reader.getSessionXMLBroker().getSession();

        final List values = new ArrayList();
        // The interval from start to end contains the start times of all three rows inserted
        // above.
        Date start = java.sql.Timestamp.valueOf("2026-03-01 00:00:00");
        Date end = java.sql.Timestamp.valueOf("2026-03-03 00:00:00");
        RPKQIRouter router = new RPKQIRouter(session);
        router.setReportInterval(start, end);
        // The handler subscribes to one model, resource name and resource type; each snapshot it
        // receives adds its value to the list, in arrival order.
        router.addSubscriber("Latency", "router1", "Router", new CPHandler() {
            public void process(KQIValue snapshot) {
                values.add(snapshot.getValue());
            }
        });
        // The router is initialized after its interval and subscriber are set and before the
        // feeder is given it.
        router.initialize();
        RPKQIFeeder feeder = new RPKQIFeeder(session, 1, 0L);
        // The test expects 3, one for each stored row in the interval, even though only two of
        // those rows match the subscription.
        assertEquals(3, feeder.scheduleSelects(start, end, router));
        // The feeder is disconnected before the collected values are checked.
        feeder.disconnect();
        // Two values arrive: the router2 row is filtered out, and 4.5 comes before 6.5, the
        // earlier row first.
        assertEquals(2, values.size());
        // Elements are cast to Number because the raw list holds whatever getValue returned.
        assertEquals(4.5, ((Number) values.get(0)).doubleValue(), 0.0);
        assertEquals(6.5, ((Number) values.get(1)).doubleValue(), 0.0);
    }
}

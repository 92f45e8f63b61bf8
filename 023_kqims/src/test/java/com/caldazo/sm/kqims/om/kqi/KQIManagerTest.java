package com.caldazo.sm.kqims.om.kqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.support.events.EventDemultiplexorImpl;
import com.caldazo.om.support.events.UpdateEventFilterImpl;
import com.caldazo.om.support.sessions.GenericSession;
import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.caldazo.sm.rm.RMTestServer;
import com.caldazo.sm.rm.dom.resource.ResourceKey;

import java.sql.Connection;
import java.sql.ResultSet;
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
 * listener of the KQI events (JMS, an ActiveMQ broker in this process). Servers and database as in
 * KqiModelTestServer (-Ddb.host, -Ddb.port, ...).
 */
public class KQIManagerTest {

    @BeforeClass
    public static void startServers() throws Exception {
        KqiModelTestServer.start();
        Connection db = RMTestServer.database();
        try {
            db.createStatement().executeUpdate("DELETE FROM KQI_INSTANCE");
        } finally {
            db.close();
        }
    }

    @Test
    public void kqiIsCreatedStoredAndChanged() throws Exception {
        KQIManager manager = KQIManager.getInstance(new KQIFactory(), false);
        final CountDownLatch updated = new CountDownLatch(1);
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
        manager.startBatchedKQIsTransaction();
        KQIKey key = manager.createKQI("Latency", "router1", resource, null, null, null, null);
        assertNotNull(key);
        manager.endBatchedKQIsTransaction();
        assertEquals(1, count("SELECT COUNT(*) FROM KQI_INSTANCE WHERE MODELNAME = 'Latency' AND RESOURCENAME = 'router1'"));

        KQIValue kqi = manager.getKQIFromAttributes("Latency", "router1", resource, null, null, false);
        assertNotNull(kqi);
        assertEquals(key, kqi.getEntityKey());
        assertEquals(resource, kqi.extractResourceKey());

        Map attributes = new HashMap();
        attributes.put(KQIConstants.VALUE_ID, new Double(12.5));
        attributes.put(KQIConstants.ACCURACY_ID, new Float(1.0f));
        attributes.put(KQIConstants.START_TIME_ID, new Date(3600000L));
        attributes.put(KQIConstants.END_TIME_ID, new Date(7200000L));
        attributes.put(KQIConstants.SLM_COMPUTE_TIME_ID, new Date(7260000L));
        manager.startBatchedKQIsTransaction();
        manager.persistKQIAttributes(key, attributes);
        manager.endBatchedKQIsTransaction();
        assertEquals(12.5, manager.getKQIFromKey(key).getValue().doubleValue(), 0.0);
        assertEquals(1, count("SELECT COUNT(*) FROM KQI_INSTANCE WHERE VALUE = 12.5"));
        manager.publishKQIAttributes(key, attributes);
        assertTrue("update event received", updated.await(20, TimeUnit.SECONDS));
    }

    private static int count(String sql) throws Exception {
        Connection db = RMTestServer.database();
        try {
            ResultSet rows = db.createStatement().executeQuery(sql);
            rows.next();
            return rows.getInt(1);
        } finally {
            db.close();
        }
    }
}

/*
 * Starts the resource manager once through RMTestServer and checks that the expected sessions can
 * be looked up. The OM sessions come from the session locator, which must return a
 * SyncServiceProxy for the resources sync session. The DST, GI and time-zone sessions come from
 * the SessionRegistrar, and each must answer one call with the expected data.
 */
package com.caldazo.sm.rm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.timezone.service.spi.session.TimeZoneManagementLocal;
import com.caldazo.sm.rm.sync.service.SyncServiceProxy;
import com.caldazo.sqm.data.type.service.spi.session.DSTManagementLocal;
import com.caldazo.sqm.gi.service.spi.session.GIManagementLocal;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The resource manager server starts and registers its sessions: the OM sessions in the session
 * registry, the DST, GI and time-zone sessions through the session registrar.
 */
public class MonitoredRMServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RMTestServer.start();
    }

    @Test
    public void sessionsAreRegistered() throws Exception {
        SessionLocator locator = SessionLocatorImpl.getSessionLocator();
        // Each pair is a session name and kind, looked up in the "default" scope; a null result
        // fails with the pair as message.
        String[][] sessions = {
            {"TECHNOLOGYCATEGORY", "Management"}, {"TECHNOLOGYCATEGORY", "Event"},
            {"RESOURCETYPE", "Management"}, {"RESOURCETYPE", "Event"},
            {"RESOURCES", "Management"}, {"RESOURCES", "Event"},
            {"ResourceLookup", "LookupSession"} };
        for (String[] session : sessions) {
            assertNotNull(session[0] + "/" + session[1], locator.lookupSession(session[0], session[1], "default"));
        }
        assertTrue(locator.lookupSession("ResourcesSync", "Management", "default") instanceof SyncServiceProxy);

        SessionRegistrar registrar = SessionRegistrar.getSessionRegistrar();
        Connection db = RMTestServer.database();
        try {
            // RMTestServer empties SA_DS_TYPE when it starts, so this inserted row is the one the
            // DST session is expected to list first.
            db.createStatement().executeUpdate("INSERT INTO SA_DS_TYPE (NAME) VALUES ('snmp')");
        } finally {
            db.close();
        }
        DSTManagementLocal dst = (DSTManagementLocal) (Object) registrar.lookupSession("ds.type", "default");
        assertEquals("snmp", dst.searchForDataSourceTypeNames().get(0));
        GIManagementLocal gi = (GIManagementLocal) registrar.lookupSession("GI", "default");
        assertEquals("/", gi.getUIDeliminator());
        TimeZoneManagementLocal tz = (TimeZoneManagementLocal) registrar.lookupSession("TZ", "default");
        // Passes only when at least two time zones come back, so one zone is not enough.
        assertTrue(tz.getAllTimeZones().length >= 2);
    }
}

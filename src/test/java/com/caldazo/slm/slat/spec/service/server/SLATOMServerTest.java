/*
 * Drives one SLAT through its whole life against the running servers. Each provisioning request
 * goes in as an XML string through KqiModelTestServer.provision. Each step is checked twice: once
 * by the status element of the XML reply, and once by counting rows directly in the database with
 * RMTestServer.count. The steps must run in this order, since update, search, SLA creation and
 * delete all address the template "bronze" made by the first request.
 */
package com.caldazo.slm.slat.spec.service.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.slm.sla.slam.server.SlaTestServers;
import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.caldazo.sm.rm.RMTestServer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SLAT server on MariaDB (SlaTestServers): a SLAT provisioned through agent "slatAgent" is
 * created, found, modified and deleted in the SLAT persister's tables, and an SLA made from it
 * through "SLAAgent" takes its clauses and names it as its source.
 */
public class SLATOMServerTest {

    /**
     * Runs once for the class, so the servers are up before the first provisioning request.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        SlaTestServers.start();
    }

    /**
     * The operation name passed in becomes the element inside requests, so one body serves both
     * create and update. The threshold sets both the description suffix and the violation
     * threshold: slat("updateSLAT", 250) gives description "bronze 250" and thresholdValue "250".
     */
    private static String slat(String service, int threshold) {
        return "<requests agent=\"slatAgent\"><" + service + " name=\"bronze\" description=\"bronze " + threshold
            + "\" serviceName=\"bronze\"><schedules><schedule name=\"busy\"/></schedules><clauses><clause name=\"delay\""
            + " kqiModel=\"Delay\" unit=\"ms\" isEnabled=\"true\"><rules><rule schedule=\"busy\" state=\"violation\""
            + " thresholdType=\"fixed\"><condition operand=\"Delay\" operator=\"gt\" thresholdValue=\"" + threshold
            + "\"/></rule></rules></clause></clauses></" + service + "></requests>";
    }

    @Test
    public void slatIsCreatedFoundModifiedUsedAndDeleted() throws Exception {
        String created = KqiModelTestServer.provision(slat("createSLAT", 200));
        assertTrue(created, created.contains("<createSLAT status=\"success\">"));
        assertEquals(1, RMTestServer.count("SELECT COUNT(*) FROM SLAT WHERE NAME = ?", "bronze"));

        String updated = KqiModelTestServer.provision(slat("updateSLAT", 250));
        assertTrue(updated, updated.contains("<updateSLAT status=\"success\">"));
        String found = KqiModelTestServer.provision("<requests agent=\"slatAgent\"><searchForSLAT name=\"bronze\"/></requests>");
        // The search reply shows that the update took effect: the threshold sent as 250 comes back
        // formatted as a double, "250.0".
        assertTrue(found, found.contains("description=\"bronze 250\""));
        assertTrue(found, found.contains("thresholdValue=\"250.0\""));

        String sla = KqiModelTestServer.provision("<requests agent=\"SLAAgent\"><createSLAFromSLAT template=\"bronze\""
            + " name=\"copper\" customer=\"TESTING\" supplier=\"TestParty\" serviceName=\"copper\"/></requests>");
        assertTrue(sla, sla.contains("<createSLAFromSLAT status=\"success\">"));
        assertTrue(sla, sla.contains("thresholdValue=\"250.0\""));
        // Joins the SLA's stored version to its template through an id read from the version's
        // JSON data. A count of 1 shows that the SLA "copper" points at the SLAT "bronze".
        assertEquals(1, RMTestServer.count("SELECT COUNT(*) FROM SLA_VERSION v JOIN SLAT t"
            + " ON JSON_VALUE(v.DATA, '$.a[0].a[17]') = t.ID WHERE v.NAME = ? AND t.NAME = ?", "copper", "bronze"));

        String deleted = KqiModelTestServer.provision("<requests agent=\"slatAgent\"><deleteSLAT name=\"bronze\"/></requests>");
        assertTrue(deleted, deleted.contains("<deleteSLAT status=\"success\">"));
        assertEquals(0, RMTestServer.count("SELECT COUNT(*) FROM SLAT WHERE NAME = ?", "bronze"));
        // This count has no name filter, so deleting the template must leave the whole SLAT_ITEM
        // table empty.
        assertEquals(0, RMTestServer.count("SELECT COUNT(*) FROM SLAT_ITEM"));
    }
}

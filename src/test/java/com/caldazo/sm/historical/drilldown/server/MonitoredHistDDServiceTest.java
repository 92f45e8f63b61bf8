/*
 * Tests the historical drilldown service through the client session it registers as DRILLDOWN. The
 * class setup prepares the drilldown database through IndicatorDRLDNodeServerTest, deletes and
 * rewrites the drillmodel, histkqi and histmodel fixture rows, and only then starts the service,
 * which all tests share and stopServer shuts down. One test reads a KQI's historical values a page
 * at a time and counts a model's values by criteria; the other two list and count KQI instances,
 * with a model name filter and with no criteria. Each expected number comes from the hourly rows
 * built in startServer.
 */
package com.caldazo.sm.historical.drilldown.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.drilldown.server.IndicatorDRLDNodeServerTest;
import com.caldazo.sm.historical.drilldown.dom.query.ClauseValue;
import com.caldazo.sm.historical.drilldown.dom.session.HistoricalDrilldownSession;
import com.caldazo.sm.historical.drilldown.dom.value.KQISnapshotValue;
import com.caldazo.sm.historical.drilldown.dom.value.KQIValue;
import com.caldazo.sm.historical.drilldown.om.value.ValueObject;
import com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The historical drilldown server registers "DRILLDOWN"; a client reads the historical values of a
 * KQI (model, rollup, resources, time range) a page at a time and counts the values of a model by
 * name, from rows put in SA_HST_KQIVALUE, HST_KQIMODEL and HST_KQIVALUE; it reads and counts KQI instances
 * (KQI_INSTANCE with their models, Oracle (+) joins). MariaDB as
 * IndicatorDRLDNodeServerTest says.
 */
public class MonitoredHistDDServiceTest {

    /**
     * One hour in milliseconds; every fixture row starts and ends on a whole hour counted from
     * START.
     */
    private static final long HOUR = 3600000L;
    /**
     * A fixed base time, so the rows written by the setup and the times the tests expect always
     * agree.
     */
    private static final long START = Timestamp.valueOf("2026-03-01 00:00:00").getTime();

    /**
     * Shared by all tests and shut down once in stopServer.
     */
    private static MonitoredHistDDService server;

    @BeforeClass
    public static void startServer() throws Exception {
        IndicatorDRLDNodeServerTest.setUp(MonitoredHistDDServiceTest.class);
        Connection db = IndicatorDRLDNodeServerTest.database();
        try {
            Statement statement = db.createStatement();
            // Earlier fixture rows are removed first, so a rerun neither hits duplicate keys nor
            // adds to the counts the tests assert.
            statement.executeUpdate("DELETE FROM SA_HST_KQIVALUE WHERE MODELPKUID = 'drillmodel'");
            statement.executeUpdate("DELETE FROM HST_KQIVALUE WHERE MODELPKUID = 'drillmodel'");
            statement.executeUpdate("DELETE FROM HST_KQIMODEL WHERE MODELPKUID = 'drillmodel'");
            statement.executeUpdate("INSERT INTO HST_KQIMODEL (MODELPKUID, MODELNAME) VALUES ('drillmodel', 'drill.model')");
            // Every value row has second resource 9, a NULL weight, accuracy 90, time zone 1 and
            // GI gi1; the loop fills in key, rollup, first resource, times, value and compute
            // time.
            PreparedStatement value = db.prepareStatement("INSERT INTO SA_HST_KQIVALUE (PKUID, MODELPKUID, ROLLUPID,"
                + " RESID1, RESID2, STARTTIME, ENDTIME, VALUE, WEIGHT, ACCURACY, TIMEZONE, GI, COMPUTETIME)"
                + " VALUES (?, 'drillmodel', ?, ?, 9, ?, ?, ?, NULL, 90, 1, 'gi1', ?)");
            // Report rows all belong to resource cell7 of the model, one per hour, with value i.
            PreparedStatement report = db.prepareStatement("INSERT INTO HST_KQIVALUE (SNAPSHOTKEY, MODELPKUID,"
                + " RESOURCENAME, VALUE, STARTTIME, ENDTIME) VALUES (?, 'drillmodel', 'cell7', ?, ?, ?)");
            for (int i = 0; i < 6; i++) {
                // five hours of resources (7, 9) at rollup 3, and one row of another resource
                value.setString(1, "drillvalue" + i);
                value.setInt(2, 3);
                // Rows 0 to 4 have first resource 7; row 5 has 8, so it falls outside the
                // resources (7, 9) that the read asks for.
                value.setInt(3, i < 5 ? 7 : 8);
                value.setTimestamp(4, new Timestamp(START + i * HOUR));
                value.setTimestamp(5, new Timestamp(START + (i + 1) * HOUR));
                value.setDouble(6, 10.0 + i);
                // The compute time is one minute after the row's end.
                value.setTimestamp(7, new Timestamp(START + (i + 1) * HOUR + 60000L));
                value.executeUpdate();
                report.setString(1, "drillsnapshot" + i);
                report.setDouble(2, i);
                report.setTimestamp(3, new Timestamp(START + i * HOUR));
                report.setTimestamp(4, new Timestamp(START + (i + 1) * HOUR));
                report.executeUpdate();
            }
            // KQI instances of a simple, a combined and no model; the criteria's "hist_" leaves histXsimple out
            for (String sql : new String(IndicatorDRLDNodeServerTest.read("resources/sm/kqims/om/kqims.sql"),
                    StandardCharsets.UTF_8).split("(?m);\\s*$")) {
                if (sql.replaceAll("(?m)^--.*$", "").trim().length() > 0) {
                    statement.execute(sql);
                }
            }
            // Fixture rows from an earlier run are cleared by their key prefixes before being
            // written again.
            statement.executeUpdate("DELETE FROM KQI_INSTANCE WHERE PKUID LIKE 'histkqi%'");
            statement.executeUpdate("DELETE FROM KQI_SIMPLEMODEL WHERE PKUID LIKE 'histmodel%'");
            statement.executeUpdate("DELETE FROM KQI_COMBMODEL WHERE PKUID LIKE 'histmodel%'");
            // Four instances: one on a simple model, one on a combined model, one whose model has
            // no row, and histXsimple, which the filter must leave out.
            statement.executeUpdate("INSERT INTO KQI_INSTANCE (PKUID, NAME, MODELNAME, RESOURCENAME, GI) VALUES"
                + " ('histkqi1', 'k1', 'hist_simple', 'cell1', 'gi1'), ('histkqi2', 'k2', 'hist_comb', 'cell2', 'gi2'),"
                + " ('histkqi3', 'k3', 'hist_none', 'cell3', 'gi3'), ('histkqi4', 'k4', 'histXsimple', 'cell4', 'gi4')");
            statement.executeUpdate("INSERT INTO KQI_SIMPLEMODEL (PKUID, MODELNAME, CATEGORY, RESOURCETYPE_FK) VALUES"
                + " ('histmodel1', 'hist_simple', 'Hist', 'rt1'), ('histmodel4', 'histXsimple', 'Hist', 'rt1')");
            statement.executeUpdate("INSERT INTO KQI_COMBMODEL (PKUID, MODELNAME, CATEGORY, RESOURCETYPE_FK) VALUES"
                + " ('histmodel2', 'hist_comb', 'Hist', 'rt2')");
        } finally {
            db.close();
        }
        // Started only after all fixture rows are in place.
        server = new MonitoredHistDDService();
        server.init(null, new String[0]);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test(timeout = 120000)
    public void clientReadsTheHistoricalValuesOfAKqiAndCountsThoseOfAModel() throws Exception {
        HistoricalDrilldownSession session = (HistoricalDrilldownSession)
            SessionLocatorImpl.getSessionLocator().lookupSession("DRILLDOWN", "Management", "DEFAULT");

        // the first four hours (the end bound is left out)
        ValueObjectIterator it = session.getHistoricalValues("drillmodel", 3, new int[] { 7, 9 },
            new Date(START), new Date(START + 4 * HOUR));
        // Rows 0 to 3 start inside the range with resource 7; row 4 starts at the excluded end
        // bound and row 5 has resource 8, so four rows match: three on this page, one on the next.
        ValueObject[] page = it.getNext(3);
        assertEquals(3, page.length);
        for (int i = 0; i < 3; i++) {
            KQISnapshotValue snapshot = (KQISnapshotValue) page[i];
            assertEquals("drillvalue" + i, snapshot.getSnapshotID());
            assertEquals(START + i * HOUR, snapshot.getStartTime());
            assertEquals(10.0 + i, snapshot.getKQIValue().doubleValue(), 0.0);
            assertEquals("gi1", snapshot.getGi());
            // The NULL weight in the table comes back as null.
            assertNull(snapshot.getWeight());
        }
        page = it.getNext(3);
        assertEquals(1, page.length);
        // The last matching row is row 3, whose value is 10 + 3.
        assertEquals(13.0, ((KQISnapshotValue) page[0]).getKQIValue().doubleValue(), 0.0);
        // Once the rows are used up, a further page is empty.
        assertEquals(0, it.getNext(3).length);

        // the values of the model named drill.model from the second hour on
        List<ClauseValue> criteria = new ArrayList<ClauseValue>();
        // The report rows start at START + i hours for i from 0 to 5, and the expected five are
        // rows 1 to 5, so a row starting exactly at START + HOUR counts.
        criteria.add(clause("modelname", 0, "drill.model"));
        criteria.add(clause("starttime", 4, Long.valueOf(START + HOUR)));
        assertEquals(Integer.valueOf(5), session.getHistoricalValueCount(criteria));
    }

    /** The SQM query: the KQI instances whose model name holds "hist_", outer joined to their models. */
    @Test(timeout = 120000)
    public void clientReadsAndCountsTheKqiInstancesOfModels() throws Exception {
        HistoricalDrilldownSession session = (HistoricalDrilldownSession)
            SessionLocatorImpl.getSessionLocator().lookupSession("DRILLDOWN", "Management", "DEFAULT");
        List<ClauseValue> criteria = new ArrayList<ClauseValue>();
        // histXsimple is missing from the expected list, so the underscore in "hist_" is matched
        // as a plain character.
        criteria.add(clause("modelname", 1, "hist_"));
        List<String> rows = new ArrayList<String>();
        ValueObjectIterator it = session.getKQIInstances(criteria);
        // Reads two at a time until an empty page comes back.
        for (ValueObject[] page = it.getNext(2); page.length > 0; page = it.getNext(2)) {
            for (ValueObject value : page) {
                KQIValue kqi = (KQIValue) value;
                rows.add(kqi.getModelName() + " " + kqi.getResourceType() + " " + kqi.getResourceName() + " "
                    + kqi.getGIString() + " " + kqi.getBreakdownResource());
            }
        }
        // Sorted so the comparison does not depend on the order the service returns.
        Collections.sort(rows);
        // hist_none has no model row, so the outer join leaves its resource type null; no row has
        // a breakdown resource.
        assertEquals(Arrays.asList("hist_comb rt2 cell2 gi2 null", "hist_none null cell3 gi3 null",
            "hist_simple rt1 cell1 gi1 null"), rows);
        // The count must agree with the three rows listed.
        assertEquals(Integer.valueOf(3), session.getKQIInstanceCount(criteria));
    }

    /** Without criteria every KQI instance (without breakdown) is listed and counted. */
    @Test(timeout = 120000)
    public void clientReadsAndCountsTheKqiInstancesWithoutCriteria() throws Exception {
        HistoricalDrilldownSession session = (HistoricalDrilldownSession)
            SessionLocatorImpl.getSessionLocator().lookupSession("DRILLDOWN", "Management", "DEFAULT");
        int rows = 0;
        ValueObjectIterator it = session.getKQIInstances(new ArrayList<ClauseValue>());
        for (ValueObject[] page = it.getNext(100); page.length > 0; page = it.getNext(100)) {
            rows += page.length;
        }
        // At least the four fixture instances; other instances already in the table may raise the
        // total.
        assertTrue(rows >= 4);
        // The count without criteria must equal the number of rows listed.
        assertEquals(Integer.valueOf(rows), session.getKQIInstanceCount(new ArrayList<ClauseValue>()));
    }

    /**
     * Builds one criterion from an attribute name, an operator code and a value, in the form the
     * session's queries take.
     */
    private static ClauseValue clause(String attribute, int operator, Object value) {
        ClauseValue clause = new ClauseValue();
        clause.setAttribute(attribute);
        clause.setOperatorType(operator);
        clause.setValue(value);
        return clause;
    }
}

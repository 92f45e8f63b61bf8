/*
 * Starts a real SLAClauseHistoricalOMServer against MariaDB and checks what its clause-result
 * queries return through the session the registrar hands back. Setup runs once, in this order: it
 * writes a connection file from the db.* properties under the test classes, runs the shipped table
 * script, clears and inserts rows, and only then starts the server. That way the server starts
 * with the file and rows already in place. Each test writes any further rows through its own JDBC
 * connection, reads results back page by page, and releases each iterator after its query.
 */
package com.caldazo.slm.sla.drilldown.historical.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.slm.sla.drilldown.historical.service.spi.session.SLAHistoricalDrilldownLocal;
import com.caldazo.slm.sla.drilldown.historical.service.spi.transfer.ClauseAssessmentIterator;
import com.caldazo.slm.sla.drilldown.historical.service.transfer.ClauseAssessmentValue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server registers "sla.drilldown"; a client reads the clause results of rows put in
 * slm_mntclsres, a page at a time through the RMI iterator. The database is MariaDB:
 * -Ddb.host, -Ddb.port, -Ddb.name, -Ddb.user, -Ddb.password (default 127.0.0.1:3306 caldazo).
 */
public class SLAClauseHistoricalOMServerTest {

    private static final String DIR = "resources/slm/sla/drilldown/session/";
    /**
     * Clause of the fixed hourly rows; CLAUSE+1 holds the recent rows, CLAUSE+2 the rows added one
     * at a time, and CLAUSE+3 the timezone row.
     */
    private static final long CLAUSE = 9001L;
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;
    /**
     * Timestamp.valueOf reads this in the JVM's default time zone, the same zone in which the
     * Timestamps below are bound.
     */
    private static final long START = Timestamp.valueOf("2026-03-01 00:00:00").getTime();

    private static SLAClauseHistoricalOMServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("com.caldazo.config.root") == null) {
            System.setProperty("com.caldazo.config.root", "config");
        }
        if (System.getProperty("com.caldazo.om.registry.port") == null) {
            // Port 0 asks the OS for a free port; it is recorded and the socket closed so the
            // registry can bind that port.
            ServerSocket socket = new ServerSocket(0);
            System.setProperty("com.caldazo.om.registry.port", Integer.toString(socket.getLocalPort()));
            socket.close();
        }
        // the session's connection file, pointed at the test database (test classes come first)
        File classes = new File(SLAClauseHistoricalOMServerTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File connection = new File(classes, DIR + "connection.xml");
        connection.getParentFile().mkdirs();
        // Each replace matches the shipped defaults literally; if the file holds something else,
        // that replace does nothing and the shipped value stays.
        String xml = new String(read(DIR + "connection.xml"), StandardCharsets.UTF_8)
            .replace("<host>127.0.0.1</host>", "<host>" + property("db.host", "127.0.0.1") + "</host>")
            .replace("<port>3306</port>", "<port>" + property("db.port", "3306") + "</port>")
            .replace("<databaseid>caldazo?", "<databaseid>" + property("db.name", "caldazo") + "?")
            .replace("<user>caldazo</user>", "<user>" + property("db.user", "caldazo") + "</user>")
            .replace("<password>caldazo</password>", "<password>" + property("db.password", "caldazo") + "</password>");
        Files.write(connection.toPath(), xml.getBytes(StandardCharsets.UTF_8));

        Connection db = database();
        try {
            Statement statement = db.createStatement();
            // Script statements are split on lines holding only "/", since (?m) makes ^ and $
            // match at each line; pieces that are empty once "--" comment lines are removed are
            // skipped rather than executed.
            for (String sql : new String(read(DIR + "slm_mntclsres.sql"), StandardCharsets.UTF_8).split("(?m)^/\\s*$")) {
                if (sql.replaceAll("(?m)^--.*$", "").trim().length() > 0) {
                    statement.execute(sql);
                }
            }
            // Rows from earlier runs for CLAUSE and CLAUSE+2 are removed so counts start fresh;
            // CLAUSE+1 is cleared just before its own rows.
            statement.executeUpdate("DELETE FROM slm_mntclsres WHERE clause_id IN (" + CLAUSE + ", " + (CLAUSE + 2) + ")");
            // The nine placeholders are clause, element, start, end, KQI value, old level, new
            // level, violation threshold and evaluation time; warning threshold and accuracy are
            // NULL, timezone is 3 and weight is 1.5 for every row.
            PreparedStatement insert = db.prepareStatement("INSERT INTO slm_mntclsres (clause_id, clauseelement_id,"
                + " startinterval, endinterval, kqivalue, oldclauselvl, newclauselvl, violationthreshold,"
                + " warningthreshold, timezone, weight, evaltime, accuracy) VALUES (?, ?, ?, ?, ?, ?, ?, ?, NULL, 3, 1.5, ?, NULL)");
            // two hours of both elements ending an hour ago: the latest results are those of the last hour
            long recent = (System.currentTimeMillis() / HOUR - 3) * HOUR;
            statement.executeUpdate("DELETE FROM slm_mntclsres WHERE clause_id = " + (CLAUSE + 1));
            // Rows i=0,1 cover the first hour for elements 1 and 2 with values 0 and 1; rows i=2,3
            // cover the next hour with values 2 and 3, ending at recent plus two hours, at least
            // an hour before now.
            for (int i = 0; i < 4; i++) {
                insert.setLong(1, CLAUSE + 1);
                insert.setLong(2, 1 + i % 2);
                insert.setTimestamp(3, new Timestamp(recent + (i / 2) * HOUR));
                insert.setTimestamp(4, new Timestamp(recent + (i / 2 + 1) * HOUR));
                insert.setDouble(5, i);
                insert.setInt(6, 0);
                insert.setInt(7, 1);
                insert.setDouble(8, 95.0);
                insert.setTimestamp(9, new Timestamp(recent + (i / 2 + 1) * HOUR));
                insert.executeUpdate();
            }
            // Five hours per element from START: element e in hour i gets KQI 10e+i (20 to 24 for
            // element 2), levels i to i+1, and is evaluated a minute after its end, ten rows in
            // all.
            for (int i = 0; i < 5; i++) {
                for (long element = 1; element <= 2; element++) {
                    insert.setLong(1, CLAUSE);
                    insert.setLong(2, element);
                    insert.setTimestamp(3, new Timestamp(START + i * HOUR));
                    insert.setTimestamp(4, new Timestamp(START + (i + 1) * HOUR));
                    insert.setDouble(5, 10 * element + i);
                    insert.setInt(6, i);
                    insert.setInt(7, i + 1);
                    insert.setDouble(8, 95.0);
                    insert.setTimestamp(9, new Timestamp(START + (i + 1) * HOUR + 60000));
                    insert.executeUpdate();
                }
            }
        } finally {
            db.close();
        }

        // Started only after the data is written, so its first queries already find the rows.
        server = new SLAClauseHistoricalOMServer();
        server.init(null, new String[0]);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            // Skipped when setup failed before the server was created.
            server.shutdown();
        }
    }

    @Test(timeout = 120000)
    public void clientPagesThroughTheResultsOfAClauseElement() throws Exception {
        SLAHistoricalDrilldownLocal session = (SLAHistoricalDrilldownLocal)
            SessionRegistrar.getSessionRegistrar().lookupSession("sla.drilldown", "DEFAULT");
        // the first four hours of element 2 (BETWEEN: the start at the end bound is in)
        ClauseAssessmentIterator it = session.getAssessmentResultsForClause(START, START + 3 * HOUR, CLAUSE, 2);
        // The range START to START+3h takes rows starting at hours 0 to 3 of element 2, four rows,
        // so pages of 3, then 1, then none follow.
        ClauseAssessmentValue[] page = it.getNext(3);
        assertEquals(3, page.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(START + i * HOUR, page[i].getStartTime().getTime());
            assertEquals(START + (i + 1) * HOUR, page[i].getEndTime().getTime());
            // Element 2 in hour i was written with 10*2+i = 20+i and new level i+1.
            assertEquals(20.0 + i, page[i].getKQIValue().doubleValue(), 0.0);
            assertEquals(Integer.valueOf(i + 1), page[i].getNewClauseLevel());
            assertEquals(Long.valueOf(2), page[i].getClauseElementId());
            assertEquals(95.0, page[i].getViolationThreshold().doubleValue(), 0.0);
            // Null because the insert wrote NULL for the warning threshold and the accuracy.
            assertNull(page[i].getWarningThreshold());
            assertNull(page[i].getSnapshotAccuracy());
        }
        page = it.getNext(3);
        assertEquals(1, page.length);
        assertEquals(23.0, page[0].getKQIValue().doubleValue(), 0.0);
        // An empty page marks the end of the results.
        assertEquals(0, it.getNext(3).length);
        it.release();

        // both elements of the clause, in start order
        it = session.getAssessmentResultsForClause(START, START + 10 * HOUR, CLAUSE);
        int count = 0;
        // Pages of four are read until one comes back empty; 5 hours times 2 elements gives 10
        // rows, all inside START+10h.
        for (page = it.getNext(4); page.length > 0; page = it.getNext(4)) {
            count += page.length;
        }
        assertEquals(10, count);
        it.release();

        // the latest result of each element of a clause assessed in the last day
        it = session.getLatestAssessmentResultForClause(CLAUSE + 1);
        page = it.getNext(10);
        // One latest row per element: values 2 and 3 sum to 5, so the test holds whichever order
        // the two come in.
        assertEquals(2, page.length);
        assertEquals(5.0, page[0].getKQIValue().doubleValue() + page[1].getKQIValue().doubleValue(), 0.0);
        it.release();
        it = session.getLatestAssessmentResultForClause(CLAUSE + 1, 2);
        page = it.getNext(10);
        assertEquals(1, page.length);
        // Element 2's latest hour was written with KQI 3.
        assertEquals(3.0, page[0].getKQIValue().doubleValue(), 0.0);
        it.release();

        // more queries than the session's pool holds connections, and each sees the rows written before it
        for (int i = 0; i < 6; i++) {
            // Turn i adds a half-hour row at hour i and expects i+1 rows, so each query has to see
            // rows committed on another connection just before it.
            Connection db = database();
            try {
                db.createStatement().executeUpdate("INSERT INTO slm_mntclsres (clause_id, clauseelement_id, startinterval,"
                    + " endinterval, kqivalue, oldclauselvl, newclauselvl, weight, evaltime) VALUES (" + (CLAUSE + 2) + ", 1,"
                    + " '2026-04-01 0" + i + ":00:00', '2026-04-01 0" + i + ":30:00', " + i + ", 0, 1, 1, '2026-04-01 09:00:00')");
            } finally {
                db.close();
            }
            it = session.getAssessmentResultsForClause(Timestamp.valueOf("2026-04-01 00:00:00").getTime(),
                Timestamp.valueOf("2026-04-02 00:00:00").getTime(), CLAUSE + 2);
            assertEquals(i + 1, it.getNext(10).length);
            it.release();
        }
    }

    @Test(timeout = 120000)
    public void aNegativeTimezoneComesBackToTheClient() throws Exception {
        Connection db = database();
        try {
            // An earlier run's row is removed so the query finds exactly one row.
            db.createStatement().executeUpdate("DELETE FROM slm_mntclsres WHERE clause_id = " + (CLAUSE + 3));
            db.createStatement().executeUpdate("INSERT INTO slm_mntclsres (clause_id, clauseelement_id, startinterval,"
                + " endinterval, kqivalue, oldclauselvl, newclauselvl, timezone, weight, evaltime) VALUES (" + (CLAUSE + 3)
                + ", 1, '2026-05-01 00:00:00', '2026-05-01 01:00:00', 1, 0, 1, -7, 1, '2026-05-01 01:00:00')");
        } finally {
            db.close();
        }
        SLAHistoricalDrilldownLocal session = (SLAHistoricalDrilldownLocal)
            SessionRegistrar.getSessionRegistrar().lookupSession("sla.drilldown", "DEFAULT");
        ClauseAssessmentIterator it = session.getAssessmentResultsForClause(Timestamp.valueOf("2026-05-01 00:00:00").getTime(),
            Timestamp.valueOf("2026-05-02 00:00:00").getTime(), CLAUSE + 3);
        ClauseAssessmentValue[] page = it.getNext(10);
        it.release();
        assertEquals(1, page.length);
        // The stored -7 has to come back negative and as an Integer.
        assertEquals(Integer.valueOf(-7), page[0].getTimezone());
    }

    private static Connection database() throws Exception {
        // Uses the same db.* properties and defaults as the rewritten connection file, so the test
        // and the server use one database.
        return DriverManager.getConnection("jdbc:mariadb://" + property("db.host", "127.0.0.1") + ":"
            + property("db.port", "3306") + "/" + property("db.name", "caldazo"),
            property("db.user", "caldazo"), property("db.password", "caldazo"));
    }

    private static String property(String name, String fallback) {
        String value = System.getProperty(name);
        // An empty property counts as unset and falls back to the default.
        return (value == null || value.length() == 0) ? fallback : value;
    }

    private static byte[] read(String resource) throws Exception {
        // the shipped copy, beside the server's classes
        File classes = new File(SLAClauseHistoricalOMServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        return Files.readAllBytes(new File(classes, resource).toPath());
    }
}

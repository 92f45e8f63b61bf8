/*
 * Starts one ScheduleOMServer for the whole class, after choosing a free registry port and
 * pointing its persister's connection file at a test database. A client then checks, through
 * ScheduleLocalCacheSession, that the BANK_HOLIDAYS day pattern holds exactly the dates of the
 * configured date list. The expected dates are read straight from that list's XML, with months
 * shifted to count from 0 as the pattern does. Two further tests need no server: time patterns
 * with different ends differ, and day pattern elements with equal fields match in a HashSet
 * whatever their id.
 */
package com.caldazo.service.schedule.service.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caldazo.service.schedule.service.ScheduleLocalCacheSession;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;
import com.caldazo.service.schedule.service.spi.transfer.GlobalDayPattern;
import com.caldazo.service.schedule.service.spi.transfer.TimeInterval;
import com.caldazo.service.schedule.service.spi.transfer.TimePattern;
import com.caldazo.service.schedule.service.spi.util.InclusionStatus;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The schedule server registers "schedule"/"default"; a client (ScheduleLocalCacheSession) gets
 * the BANK_HOLIDAYS day pattern holding the dates of the date list named by config
 * service/dom/schedule. The server opens the schedule persister's session on MariaDB:
 * -Ddb.host, -Ddb.port, -Ddb.name, -Ddb.user, -Ddb.password (default 127.0.0.1:3306 caldazo).
 */
public class ScheduleOMServerTest {

    /**
     * Relative to a classes directory: the file is read from the main classes and the edited copy
     * is written to the same path under the test classes.
     */
    private static final String CONNECTION = "resources/schedule/persist/connection.xml";

    private static ScheduleOMServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Each default is set only when the property is absent, so values passed on the command
        // line win.
        if (System.getProperty("com.caldazo.config.root") == null) {
            System.setProperty("com.caldazo.config.root", "config");
        }
        if (System.getProperty("com.caldazo.om.registry.port") == null) {
            // Opening a socket on port 0 and closing it yields a port that was free a moment ago
            // for the object registry; another process could still take it before the server binds
            // it.
            ServerSocket socket = new ServerSocket(0);
            System.setProperty("com.caldazo.om.registry.port", Integer.toString(socket.getLocalPort()));
            socket.close();
        }
        // the persister's connection file, pointed at the test database (test classes come first)
        File classes = new File(ScheduleOMServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The main and test class output directories, found from where each class was loaded.
        File testClasses = new File(ScheduleOMServerTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        String xml = new String(Files.readAllBytes(new File(classes, CONNECTION).toPath()), StandardCharsets.UTF_8)
            .replace("<host>127.0.0.1</host>", "<host>" + property("db.host", "127.0.0.1") + "</host>")
            .replace("<port>3306</port>", "<port>" + property("db.port", "3306") + "</port>")
            .replace("<databaseid>caldazo</databaseid>", "<databaseid>" + property("db.name", "caldazo") + "</databaseid>")
            .replace("<user>caldazo</user>", "<user>" + property("db.user", "caldazo") + "</user>")
            .replace("<password>caldazo</password>", "<password>" + property("db.password", "caldazo") + "</password>");
        // Written into the test classes so that, with test classes first on the class path, this
        // copy is found instead of the original.
        File connection = new File(testClasses, CONNECTION);
        connection.getParentFile().mkdirs();
        Files.write(connection.toPath(), xml.getBytes(StandardCharsets.UTF_8));

        server = new ScheduleOMServer();
        // Started once before any test; stopServer shuts it down afterwards.
        server.init(null, new String[0]);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        // Still null if startServer failed before constructing the server.
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void clientGetsTheBankHolidaysOfTheConfiguredDateList() throws Exception {
        // the dates of the date list the configuration names, as day/month(0-11)/year
        Properties config = new Properties();
        FileInputStream in = new FileInputStream(new File(System.getProperty("com.caldazo.config.root"), "service/dom/schedule.properties"));
        config.load(in);
        in.close();
        // The property gives the date list's path relative to the main classes directory, where it
        // is resolved below.
        String list = config.getProperty("com.caldazo.schedule.bankholidays");
        File classes = new File(ScheduleOMServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        String text = new String(Files.readAllBytes(new File(classes, list).toPath()), StandardCharsets.UTF_8);
        Set<String> expected = new HashSet<String>();
        // Each <date>d/m/y</date> becomes d/(m-1)/y to match the pattern's 0-based months. Parsing
        // also drops leading zeros, so a day of 07 and a month of 03 become 7/2.
        Matcher date = Pattern.compile("<date>(\\d+)/(\\d+)/(\\d+)</date>").matcher(text);
        while (date.find()) {
            expected.add(Integer.parseInt(date.group(1)) + "/" + (Integer.parseInt(date.group(2)) - 1) + "/" + date.group(3));
        }
        // Guards against an empty list, where the set equality below would also pass against an
        // empty pattern.
        assertTrue(expected.size() > 0);

        GlobalDayPattern holidays = ScheduleLocalCacheSession.getScheduleManager().getDayPattern("BANK_HOLIDAYS");
        assertNotNull(holidays);
        assertEquals("BANK_HOLIDAYS", holidays.getBackingScheduleList().getName());
        DayPattern pattern = holidays.getDayPattern();
        Set<String> served = new HashSet<String>();
        for (DayPatternElement element : pattern.getPatternElements()) {
            // Every element must be an inclusion; the set comparison after the loop then checks
            // that no date is missing and none is extra.
            assertTrue(element.included);
            served.add(element.dayOfMonth + "/" + element.month + "/" + element.year);
        }
        assertEquals(expected, served);

        // Any one expected date must report INCLUDED from dateStatus, which takes the day, the
        // 0-based month and the year.
        String first = expected.iterator().next();
        String[] dmy = first.split("/");
        assertEquals(InclusionStatus.INCLUDED.getOrdinal(),
            pattern.dateStatus(Integer.parseInt(dmy[0]), Integer.parseInt(dmy[1]), Integer.parseInt(dmy[2])));
        // 2 February 2026 is no bank holiday
        assertEquals(InclusionStatus.NOTINCLUDED.getOrdinal(), pattern.dateStatus(2, 1, 2026));
    }

    @Test
    public void timePatternsWithOtherEndsDiffer() {
        TimePattern morning = new TimePattern();
        // Intervals are in seconds from midnight: both start at 32400, and they differ only in
        // their end, 43200 against 61200.
        morning.addTimeInterval(new TimeInterval(9 * 3600, 12 * 3600));
        TimePattern day = new TimePattern();
        day.addTimeInterval(new TimeInterval(9 * 3600, 17 * 3600));
        assertFalse(morning.equals(day));
    }

    @Test
    public void dayPatternElementsOfEqualFieldsAreOneInASet() {
        // Only the stored element gets an id, so the lookup succeeds only if equals and hashCode
        // leave the id out.
        DayPatternElement stored = new DayPatternElement(true, -1, 25, 11, 2026, -1, 0, Long.MAX_VALUE);
        stored.setId(7);
        Set<DayPatternElement> set = new HashSet<DayPatternElement>();
        set.add(stored);
        assertTrue(set.contains(new DayPatternElement(true, -1, 25, 11, 2026, -1, 0, Long.MAX_VALUE)));
    }

    /**
     * Treats an unset or empty system property as absent and returns the fallback.
     */
    private static String property(String name, String fallback) {
        String value = System.getProperty(name);
        return (value == null || value.length() == 0) ? fallback : value;
    }
}

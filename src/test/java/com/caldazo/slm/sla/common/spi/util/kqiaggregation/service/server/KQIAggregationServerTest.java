package com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.Module;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.spi.session.KQIAggregationLocal;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer.Aggregation;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer.AggregationResult;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.util.KQIAggregationException;
import com.caldazo.sm.drilldown.server.IndicatorDRLDNodeServerTest;
import com.caldazo.sm.kqims.om.kqi.KQIContent;
import com.caldazo.sm.kqims.om.kqi.KQIKey;
import com.caldazo.sm.rm.RMTestServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The KQI aggregation server registers "KQIAGG"/"default"; a client lists the aggregation
 * functions of their bundle, and the window types of theirs that the retention of the KQI values
 * (PART_TABLES, 28 days in the shipped part_tables.sql) covers, and has an aggregation it registered
 * computed over the KQI values of SA_HST_KQIVALUE (schemas of RMTestServer and IndicatorDRLDNodeServerTest). MariaDB: -Ddb.host, -Ddb.port, -Ddb.name, -Ddb.user,
 * -Ddb.password (default 127.0.0.1:3306 caldazo).
 */
public class KQIAggregationServerTest {

    /**
     * Relative to a class path root: read under the main classes, and the rewritten copy is
     * written under the test classes.
     */
    private static final String CONNECTION = "resources/slm/sla/drilldown/session/connection.xml";

    private static KQIAggregationServer server;

    /**
     * Starts the server in this process (config root "config" unless one is set), with the
     * session registry on a free port unless one is set, part_tables.sql applied.
     */
    public static KQIAggregationServer start() throws Exception {
        if (System.getProperty("com.caldazo.config.root") == null) {
            System.setProperty("com.caldazo.config.root", "config");
        }
        if (System.getProperty("com.caldazo.om.registry.port") == null) {
            ServerSocket socket = new ServerSocket(0);
            System.setProperty("com.caldazo.om.registry.port", Integer.toString(socket.getLocalPort()));
            socket.close();
        }
        // the retention of the KQI values
        Connection db = DriverManager.getConnection("jdbc:mariadb://" + property("db.host", "127.0.0.1") + ":"
            + property("db.port", "3306") + "/" + property("db.name", "caldazo"),
            property("db.user", "caldazo"), property("db.password", "caldazo"));
        File classes = new File(KQIAggregationServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Statement ddl = db.createStatement();
        // Comment lines are removed before splitting at a ";" that ends a line, so a ";" inside a
        // comment cannot split a statement. Blank chunks are skipped.
        for (String sql : new String(Files.readAllBytes(new File(classes,
            "resources/slm/sla/common/eval/kqiaggregation/part_tables.sql").toPath()), StandardCharsets.UTF_8)
            .replaceAll("(?m)^--.*$", "").split(";\\s*\n")) {
            if (sql.trim().length() > 0) {
                ddl.execute(sql);
            }
        }
        ddl.close();
        db.close();
        KQIAggregationServer started = new KQIAggregationServer();
        started.init(null, new String[0]);
        started.start();
        return started;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        File classes = new File(KQIAggregationServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // the aggregation's connection file, pointed at the test database (test classes come first)
        File testClasses = new File(KQIAggregationServerTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The database id is matched as the whole shipped element, so it must read exactly as in
        // the shipped file.
        String xml = new String(Files.readAllBytes(new File(classes, CONNECTION).toPath()), StandardCharsets.UTF_8)
            .replace("<host>127.0.0.1</host>", "<host>" + property("db.host", "127.0.0.1") + "</host>")
            .replace("<port>3306</port>", "<port>" + property("db.port", "3306") + "</port>")
            .replace("<databaseid>caldazo</databaseid>", "<databaseid>" + property("db.name", "caldazo") + "</databaseid>")
            .replace("<user>caldazo</user>", "<user>" + property("db.user", "caldazo") + "</user>")
            .replace("<password>caldazo</password>", "<password>" + property("db.password", "caldazo") + "</password>");
        // The test classes come earlier on the class path, so the server reads this copy.
        File connection = new File(testClasses, CONNECTION);
        connection.getParentFile().mkdirs();
        Files.write(connection.toPath(), xml.getBytes(StandardCharsets.UTF_8));

        // The resource schema first, then the drilldown node's, then the server that reads both.
        RMTestServer.start();
        IndicatorDRLDNodeServerTest.setUp(KQIAggregationServerTest.class);
        server = start();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.shutdown();
        }
    }

    private static String names(Module[] modules) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < modules.length; i++) {
            buffer.append(modules[i].getName()).append('=').append(modules[i].getId()).append(' ');
        }
        return buffer.toString().trim();
    }

    @Test
    public void clientListsWindowTypesAndAggregationFunctions() throws Exception {
        KQIAggregationLocal session = (KQIAggregationLocal) SessionRegistrar.getSessionRegistrar()
            .lookupSession("KQIAGG", "default");

        // The IDs follow the order of the bundle, and the first function is the default.
        assertEquals("Mean=1 Max=2 Min=3 WeightedMean=4", names(session.getAggregationFunctionModules()));
        assertEquals("Mean", session.getDefaultAggregationFunction().getName());

        // the three months window is longer than the 28 days kept
        assertEquals("OneDaySliding=1 OneWeekSliding=2 OneMonthSliding=3 OneWeekFilteredSliding=4 OneMonthFilteredSliding=5",
            names(session.getWindowTypeModules()));
        assertEquals("OneDaySliding", session.getDefaultWindowType().getName());
    }

    /**
     * Puts the KQI values of a model (HST_KQIMODEL's key and name) in SA_HST_KQIVALUE, in place of those it had:
     * each row rollup, resource id, hours before the base, value and, where given, weight.
     */
    public static void history(String modelKey, String modelName, long base, Object[][] rows) throws Exception {
        Connection db = RMTestServer.database();
        try {
            // Old values and the model row are deleted, then the model row is inserted again. Only
            // the INSERT takes the name as its second parameter.
            for (String sql : new String[] { "DELETE FROM SA_HST_KQIVALUE WHERE MODELPKUID = ?",
                    "DELETE FROM HST_KQIMODEL WHERE MODELPKUID = ?", "INSERT INTO HST_KQIMODEL (MODELPKUID, MODELNAME) VALUES (?, ?)" }) {
                PreparedStatement statement = db.prepareStatement(sql);
                statement.setString(1, modelKey);
                if (sql.startsWith("INSERT")) {
                    statement.setString(2, modelName);
                }
                statement.executeUpdate();
            }
            PreparedStatement value = db.prepareStatement("INSERT INTO SA_HST_KQIVALUE (PKUID, MODELPKUID, ROLLUPID, RESID1,"
                + " STARTTIME, VALUE, WEIGHT, COMPUTETIME) VALUES (?, ?, ?, ?, ?, ?, ?, NOW())");
            for (int i = 0; i < rows.length; i++) {
                // The key is the model key plus the row index, so "aggmodel0" and onward are
                // unique within one call.
                value.setString(1, modelKey + i);
                value.setString(2, modelKey);
                value.setInt(3, (Integer) rows[i][0]);
                value.setInt(4, (Integer) rows[i][1]);
                // Hours times a long constant, so the product cannot overflow int. For example, 3
                // hours gives base - 10800000 ms.
                value.setTimestamp(5, new Timestamp(base - (Integer) rows[i][2] * 3600000L));
                value.setDouble(6, (Double) rows[i][3]);
                // A row of four elements stores a NULL weight.
                if (rows[i].length > 4) {
                    value.setDouble(7, (Double) rows[i][4]);
                } else {
                    value.setNull(7, java.sql.Types.DOUBLE);
                }
                value.executeUpdate();
            }
        } finally {
            db.close();
        }
    }

    @Test
    public void registeredAggregationIsComputedOverTheKqiValuesOfItsWindow() throws Exception {
        long hour = 3600000L;
        // A fixed base keeps the one-day window the same on every run.
        long base = Timestamp.valueOf("2026-03-10 12:00:00").getTime();
        Connection db = RMTestServer.database();
        try {
            Statement statement = db.createStatement();
            // Deleted first, so a rerun does not add a second resource with the same label.
            statement.executeUpdate("DELETE FROM SA_RES_RESOURCE WHERE USERLABEL IN ('aggcell', 'aggother')");
            statement.executeUpdate("INSERT INTO SA_RES_RESOURCE (USERLABEL, RESOURCETYPEID) VALUES ('aggcell', 'aggtype'), ('aggother', 'aggtype')");
        } finally {
            db.close();
        }
        int cell = RMTestServer.count("SELECT ID FROM SA_RES_RESOURCE WHERE USERLABEL = ?", "aggcell");
        int other = RMTestServer.count("SELECT ID FROM SA_RES_RESOURCE WHERE USERLABEL = ?", "aggother");
        // in the day before the base: 10, 20, 30 and 200 (above the bound) of the cell at rollup 5, weighing 1, 1, 2
        // and 5; the cell's value of two days before, another rollup's and another resource's are not in the aggregate
        history("aggmodel", "AggDelay", base, new Object[][] { { 5, cell, 1, 10.0, 1.0 }, { 5, cell, 2, 20.0, 1.0 },
            { 5, cell, 3, 30.0, 2.0 }, { 5, cell, 4, 200.0, 5.0 }, { 5, cell, 48, 1.0, 1.0 }, { 6, cell, 1, 1.0, 1.0 },
            { 5, other, 1, 1.0, 1.0 } });
        KQIAggregationLocal session = (KQIAggregationLocal) SessionRegistrar.getSessionRegistrar()
            .lookupSession("KQIAGG", "default");
        // the mean of one day's hourly values up to 100
        Aggregation mean = new Aggregation(new String[] { "aggcell" }, "AggType", "AggDelay", 5, 1, 1);
        mean.setUpperBound(Double.valueOf(100));
        // a value of the hour from the base, as a KQI manager publishes it
        KQIContent kqi = new KQIContent();
        KQIKey key = new KQIKey();
        key.setPrimaryKey("aggkqi");
        kqi.setEntityKey(key);
        kqi.setName("aggkqi");
        kqi.setModelName("AggDelay");
        kqi.setResourceName("aggcell");
        kqi.setStartTime(new Date(base));
        kqi.setEndTime(new Date(base + hour));
        kqi.setSlmComputeTime(new Date(base + hour));
        kqi.setAccuracy(Float.valueOf(1));
        kqi.setValue(Double.valueOf(25));
        kqi.prepareForUpdate();
        try {
            // Computing before registering must throw.
            session.getAggregate(mean, kqi);
            fail("an aggregation not registered is computed");
        } catch (KQIAggregationException e) {
            // expected
        }
        session.registerAggregation(mean);
        AggregationResult result = session.getAggregate(mean, kqi);
        // The values in the day before the base are 10, 20 and 30. 200 is above the bound of 100,
        // and the published 25 is not among them. That gives (10 + 20 + 30) / 3 = 20 over 3
        // values, with 24 hourly values expected.
        assertEquals(20.0, result.getResult(), 0.0);
        assertEquals(3, result.getCount());
        assertEquals(24, result.getExpected());

        // their weighted mean (the schema's fn_kqiwavg over ty_ot_kqisnapshot): (10 + 20 + 30 * 2) / 4
        Aggregation weighted = new Aggregation(new String[] { "aggcell" }, "AggType", "AggDelay", 5, 1, 4);
        weighted.setUpperBound(Double.valueOf(100));
        session.registerAggregation(weighted);
        result = session.getAggregate(weighted, kqi);
        assertEquals(22.5, result.getResult(), 1e-9);
        assertEquals(3, result.getCount());
    }

    private static String property(String name, String fallback) {
        String value = System.getProperty(name);
        // An empty property counts as unset and falls back to the default.
        return (value == null || value.length() == 0) ? fallback : value;
    }
}

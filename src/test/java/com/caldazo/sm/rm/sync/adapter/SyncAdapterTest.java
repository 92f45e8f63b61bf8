/*
 * Starts the RM test server and provisions a SyncCell type with a timezone attribute. It then runs
 * SyncAdapter four times, each in a child JVM, over one temporary work directory. Between the -a
 * and -l runs it rewrites the CSV to swap c2 for c3. The -d dump and a direct query on the RM
 * database then confirm which resources remain undeleted and the timezone each holds.
 */
package com.caldazo.sm.rm.sync.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.caldazo.sm.rm.RMTestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * SyncAdapter -i writes the type's parser file, -a and -l load the CSV rows into the RM (-l deletes
 * the resources not listed), -d dumps them; each run in its own JVM against the RM server of the
 * test.
 */
public class SyncAdapterTest {

    @Test
    public void adapterLoadsAndDumpsResources() throws Exception {
        RMTestServer.start();
        KqiModelTestServer.provision("<requests><createTechnology name=\"SyncRadio\"/><createResourceType name=\"SyncCell\""
            + " technologyCategory=\"SyncRadio\" namingSyntax=\"CELL\" totalLabel=\"AllSyncCells\" timezone=\"true\"/></requests>");
        Path root = KqiModelTestServer.configTree();
        Path work = Files.createTempDirectory("sync");
        // The file name matches the -Dapplication.name=synctest given to each child JVM; it points
        // the cfg, data and dump directories into the work directory.
        Files.write(root.resolve("service/dom/synctest.properties"), ("cfgdir=" + work + "\ndatadir=" + work
            + "\ndumpdir=" + work.resolve("dump") + "\n").getBytes(StandardCharsets.UTF_8));
        root.resolve("dbconnection").toFile().mkdirs();
        Files.write(root.resolve("dbconnection/exmap.properties"), "com.caldazo.sqlexception.default=fail\n".getBytes());

        assertEquals(0, run(root, "-i"));
        // The -i run names the parser file after the type in lower case, synccell.bl, and declares
        // the timezone attribute in it as a string field.
        assertTrue(new String(Files.readAllBytes(work.resolve("synccell.bl"))).contains("string SYNCCELL.TIMEZONE;"));
        Path csv = work.resolve("synccell.csv");
        Files.write(csv, "SYNCCELL.USERLABEL,SYNCCELL.TIMEZONE\nc1,GMT\nc2,\n".getBytes());
        assertEquals(0, run(root, "-a"));
        // The new list keeps c1, drops c2 and adds c3, so after -l only c1 and c3 should be left
        // undeleted.
        Files.write(csv, "SYNCCELL.USERLABEL,SYNCCELL.TIMEZONE\nc1,GMT\nc3,\n".getBytes());
        assertEquals(0, run(root, "-l"));
        assertEquals(0, run(root, "-d"));
        String dump = new String(Files.readAllBytes(work.resolve("dump/synccell.csv")));
        assertTrue(dump, dump.contains("\"c1\"") && dump.contains("\"c3\"") && !dump.contains("\"c2\""));

        Connection db = RMTestServer.database();
        try {
            // The LEFT JOIN keeps resources with no timezone, whose FULLNAME then reads null: c3's
            // timezone cell was empty, so it reads "c3 null". DELETED = 0 leaves out c2, and LIKE
            // 'c_' matches the two-character labels.
            ResultSet rs = db.createStatement().executeQuery("SELECT r.USERLABEL, t.FULLNAME FROM SA_RES_RESOURCE r"
                + " LEFT JOIN SA_TIMEZONE t ON t.TZID = r.TIMEZONE WHERE r.DELETED = 0 AND r.USERLABEL LIKE 'c_' ORDER BY 1");
            assertTrue(rs.next());
            assertEquals("c1 GMT", rs.getString(1) + " " + rs.getString(2));
            assertTrue(rs.next());
            assertEquals("c3 null", rs.getString(1) + " " + rs.getString(2));
            assertTrue(!rs.next());
        } finally {
            db.close();
        }
    }

    private static int run(Path root, String option) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Each child gets this JVM's classpath and registry port, so it runs the same classes
        // against the same test server.
        Process adapter = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
            "-Dcom.caldazo.config.root=" + root, "-Dapplication.name=synctest", "-Dcom.caldazo.rtcache.disablejms=true",
            "-Dcom.caldazo.om.registry.port=" + System.getProperty("com.caldazo.om.registry.port"),
            SyncAdapter.class.getName(), option, "SyncCell").inheritIO().start();
        // A run still going after 120 seconds fails here; exitValue() would throw on a process
        // that has not ended.
        assertTrue(adapter.waitFor(120, TimeUnit.SECONDS));
        return adapter.exitValue();
    }
}

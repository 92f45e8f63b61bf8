package com.caldazo.sm.slm.audit.manager.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecordFactory;
import com.caldazo.sm.slm.audit.manager.dom.persist.manager.SMAuditEntityLogImpl;
import com.caldazo.sm.slm.audit.manager.dom.persist.peer.SMAuditEntityFilePeer;
import com.caldazo.sm.slm.audit.manager.server.SMExtensionOmServer;
import com.caldazo.sm.slm.audit.manager.server.SMExtensionOmServerTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

/**
 * The export tool lists the audited types, prints the records of a type, and writes them as
 * syslog files (gzipped on demand, older exports purged), against a running audit server.
 */
public class SMAuditExportProcessTest {

    static void store(File dir, String type, String name) throws Exception {
        // the folder of each type is made by the server's text log (SMLogFilePeer)
        new File(dir, "audit/" + type.toLowerCase()).mkdirs();
        SMAuditEntityFilePeer peer = new SMAuditEntityFilePeer(new File(dir, "audit").getPath());
        SMAuditEntityLogImpl log = new SMAuditEntityLogImpl(type, 100);
        SMAuditRecord record = (SMAuditRecord) new SMAuditRecordFactory().makeEntityValue();
        record.setEntryType("Create");
        record.setTypeOfEntity(type);
        record.setNameOfEntity(name);
        record.setKeyOfEntity(name);
        record.setUserName("alice");
        record.setLogDate(new Date());
        record.setAddInfo("exported");
        log.addLogRecord(record);
        peer.save(log);
    }

    static String run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            SMAuditExportProcess.main(args);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    static String onlyFile(File folder, String prefix) throws Exception {
        File[] files = folder.listFiles();
        String found = null;
        for (int i = 0; i < files.length; i++)
            if (files[i].getName().startsWith(prefix)) {
                assertEquals("one " + prefix + " file", null, found);
                found = files[i].getName();
            }
        assertTrue("a " + prefix + " file", found != null);
        return found;
    }

    @Test
    public void listsPrintsAndWritesTheRecords() throws Exception {
        File dir = Files.createTempDirectory("auditexport").toFile();
        SMExtensionOmServerTest.setUp(dir);
        // where the tool keeps the time of the last record exported per type
        new File("/appl/sa/tmp").mkdirs();
        store(dir, "RESOURCES", "cell-1");
        store(dir, "RESOURCETYPE", "Cell");
        store(dir, "TECHNOLOGYCATEGORY", "Radio");
        File folder = new File(dir, "export");
        folder.mkdirs();
        File stale = new File(folder, "TNSQM_Audit_RESOURCES_20000101.000000.syslog");
        stale.createNewFile();

        SMExtensionOmServer server = new SMExtensionOmServer();
        server.init(null, new String[0]);
        server.start();
        try {
            assertTrue(run("-h").contains("audit_decoder -list"));
            String list = run("-list");
            assertTrue(list, list.contains("TECHNOLOGYCATEGORY"));

            String printed = run("-print", "RESOURCETYPE");
            assertTrue(printed, printed.contains("TNSQM_audit: entityname=Cell, entitytype=RESOURCETYPE, operationtype=Create, username=alice, addinfo=exported"));

            run("-gzip", "TECHNOLOGYCATEGORY", folder.getPath());
            String gz = onlyFile(folder, "TNSQM_Audit_TECHNOLOGYCATEGORY_");
            assertTrue(gz, gz.endsWith(".syslog.gzip"));
            GZIPInputStream in = new GZIPInputStream(new FileInputStream(new File(folder, gz)));
            String unzipped = new String(in.readAllBytes());
            in.close();
            assertTrue(unzipped, unzipped.contains("entityname=Radio, entitytype=TECHNOLOGYCATEGORY"));

            run("-all", "-purge", folder.getPath());
            assertFalse("purged", stale.exists());
            String syslog = onlyFile(folder, "TNSQM_Audit_RESOURCES_");
            String written = new String(Files.readAllBytes(new File(folder, syslog).toPath()));
            assertTrue(written, written.contains("entityname=cell-1, entitytype=RESOURCES, operationtype=Create"));
        } finally {
            server.shutdown();
        }
    }
}

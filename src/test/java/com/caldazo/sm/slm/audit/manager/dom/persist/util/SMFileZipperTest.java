/*
 * Writes a config root whose extension.properties points the decoder's syslog and archive paths
 * into a temporary directory, then runs SMFileZipper.main with that root set. The plain-named log
 * must stay, while the longer-named one must be moved into archive/resources as its own name plus
 * .zip, holding its text.
 */
package com.caldazo.sm.slm.audit.manager.dom.persist.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;

/**
 * The archiver zips the rolled syslog audit logs of each type into the archive folder and leaves
 * the current ones.
 */
public class SMFileZipperTest {

    @Test
    public void zipsTheRolledLogs() throws Exception {
        File dir = Files.createTempDirectory("auditzip").toFile();
        File root = new File(dir, "config");
        new File(root, "service/dom").mkdirs();
        FileWriter w = new FileWriter(new File(root, "service/dom/extension.properties"));
        w.write("com.caldazo.audit.decoder.path=" + new File(dir, "syslog").getPath() + "\n"
            + "com.caldazo.audit.decoder.archive.path=" + new File(dir, "archive").getPath() + "\n");
        w.close();
        // The previous root is kept so the finally block can restore it, or clear it when there
        // was none, for later tests in this JVM.
        String configRoot = System.getProperty("com.caldazo.config.root");
        System.setProperty("com.caldazo.config.root", root.getPath());
        File logs = new File(dir, "syslog/resources");
        logs.mkdirs();
        File current = new File(logs, "TNSQM_Audit_RESOURCES.syslog");
        Files.write(current.toPath(), "today\n".getBytes());
        // Only this file, whose name continues past the current file's base name, is expected to
        // be archived.
        File rolled = new File(logs, "TNSQM_Audit_RESOURCES20261211.235959.1765497599000.syslog");
        Files.write(rolled.toPath(), "yesterday\n".getBytes());

        try {
            SMFileZipper.main(new String[0]);
        } finally {
            if (configRoot == null)
                System.clearProperty("com.caldazo.config.root");
            else
                System.setProperty("com.caldazo.config.root", configRoot);
        }

        assertTrue(current.exists());
        assertFalse(rolled.exists());
        File zip = new File(dir, "archive/resources/" + rolled.getName() + ".zip");
        assertTrue(zip.getPath(), zip.exists());
        ZipFile zipFile = new ZipFile(zip);
        // Only the first entry is read; its bytes must equal the rolled file's text.
        ZipEntry entry = zipFile.entries().nextElement();
        assertEquals("yesterday\n", new String(zipFile.getInputStream(entry).readAllBytes()));
        zipFile.close();
    }
}

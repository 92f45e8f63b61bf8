/*
 * Saves a new log with key RESOURCES into an empty temporary folder, then checks the path of the
 * file the peer wrote and that loading by the same key returns a log with that key.
 */
package com.caldazo.sm.slm.audit.manager.dom.persist.peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.caldazo.sm.slm.audit.manager.dom.persist.manager.SMAuditEntityLogImpl;

/**
 * The peer stores each audit log as folder/<key lower case>/<key>.smlog and reads it back.
 */
public class SMAuditEntityFilePeerTest {

    @Test
    public void savesTheLogOfANewKey() throws Exception {
        File dir = Files.createTempDirectory("auditpeer").toFile();
        SMAuditEntityFilePeer peer = new SMAuditEntityFilePeer(dir.getPath());

        assertTrue(peer.save(new SMAuditEntityLogImpl("RESOURCES", 10)));

        // The folder name is the key in lower case, while the file name keeps the key's case.
        assertTrue(new File(dir, "resources/RESOURCES.smlog").exists());
        assertEquals("RESOURCES", peer.load("RESOURCES").getLogKey());
    }
}

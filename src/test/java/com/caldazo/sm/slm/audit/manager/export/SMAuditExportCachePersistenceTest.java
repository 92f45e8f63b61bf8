package com.caldazo.sm.slm.audit.manager.export;

import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

/**
 * The export keeps the position of the last exported record of each type in /appl/sa/tmp/<type>.cache.
 */
public class SMAuditExportCachePersistenceTest {

    @Test
    public void anEmptyCacheFileGivesNoPosition() throws Exception {
        File file = new File("/appl/sa/tmp/SMAuditExportCachePersistenceTest.cache");
        file.getParentFile().mkdirs();
        // Deleted and recreated so the file exists with zero bytes, whatever an earlier run left
        // there.
        file.delete();
        file.createNewFile();
        try {
            assertNull(new SMAuditExportCachePersistence("SMAuditExportCachePersistenceTest", null).getData());
        } finally {
            file.delete();
        }
    }
}

/*
 * Persistent record of one file seen by a collector: its long name, file timestamp, download
 * timestamp and parent collector id. Each value is read from the lightweight store by attribute
 * key and cast to its type.
 */
package com.caldazo.sm.mediation.utilities.detector.diff.dao;

import com.caldazo.persist.lightweight.LightPersistent;

import java.sql.Timestamp;

public class FileEntry extends LightPersistent {

    public static final String DOWNLOADTIMESTAMP = "DOWNLOADTIMESTAMP";

    /**
     * The parent id is stored under the COLLECTORID key, which links each entry to its collector
     * record.
     */
    public static final String PARENTID = "COLLECTORID";

    public static final String FILENAME = "FILENAME";

    public static final String FILETIMESTAMP = "FILETIMESTAMP";

    public String getParentID() {
        return (String) super.get(PARENTID);
    }

    /**
     * this field contains the file long name
     * @return
     */
    public String getFileName() {
        return (String) super.get(FILENAME);
    }

    public Timestamp getFileTimestamp() {
        return (Timestamp) super.get(FILETIMESTAMP);
    }

    public Timestamp getDownloadTimestamp() {
        return (Timestamp) super.get(DOWNLOADTIMESTAMP);
    }

    @Override
    public String toString() {
        return new StringBuffer().append("FileEntry [fileName=").append(getFileName()).append(']').toString();
    }
}

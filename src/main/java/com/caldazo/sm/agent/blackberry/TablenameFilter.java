/*
 * Accepts only names ending in ".csv" that contain the table name anywhere, so FilePushHandler can
 * pick out one table's files from a shared directory.
 */
package com.caldazo.sm.agent.blackberry;

import java.io.File;
import java.io.FilenameFilter;

public class TablenameFilter implements FilenameFilter {
    
    private String tableName = null;
    
    public TablenameFilter(String tableName) {
        super();
        this.tableName = tableName;
    }

    public boolean accept(File dir, String name) {
        if (name.endsWith(".csv")) {
            int idx = name.indexOf(this.tableName);
            return (idx != -1);
        }
        return false;
    }
}

/*
 * Supplies the audit record table's column headers by loading each resource key through the audit
 * UI bundle in key order, so header i matches value index i of AuditRecordTableEntity, from the
 * log date at 0 to additional information at 5.
 */
package com.caldazo.sm.slm.audit.manager.ui.table;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.slm.audit.manager.ui.application.AuditUIBundle;

public class AuditRecordTableColumns {
    /**
     * @return the localised column names of the audit record table
     */
    public static String[] getColumnNames() {
        String[] columns ={
            "slm.audit.table.column.logdate",
            "slm.audit.table.column.entityname",
            "slm.audit.table.column.entitytype",
            "slm.audit.table.column.entrytype",
            "slm.audit.table.column.username",
            "slm.audit.table.column.additional"};
        CTUILocalResource r = AuditUIBundle.getUILocalResource();
        String[] array = new String[columns.length];
        for(int i=0; i<columns.length; i++) {
            array[i]=r.loadString(columns[i]);
        }
        return array;
    }
}

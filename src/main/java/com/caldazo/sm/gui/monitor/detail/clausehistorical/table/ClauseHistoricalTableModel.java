/*
 * Table model for clause history rows: columns 0 and 1 hold dates and column 2 holds a Severity,
 * which ClauseHistoricalTable can draw with its SLORenderer. Every column is sortable.
 */
package com.caldazo.sm.gui.monitor.detail.clausehistorical.table;

import com.caldazo.sm.gui.monitor.table.MonitorTableModel;
import com.caldazo.sm.gui.monitor.table.Severity;

import java.util.Date;

public final class ClauseHistoricalTableModel extends MonitorTableModel {

    public ClauseHistoricalTableModel(String[] names) {
        super(names, 10);
    }

    /**
     * @see com.caldazo.sm.gui.monitor.table.MonitorTableModel#isSortable(int)
     */
    public boolean isSortable(int col) {
        return true;
    }

    public void validate() {
    }

    /**
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int index) {
        switch (index) {
            case 0:
            case 1:
                return Date.class;
            case 2:
                return Severity.class;
            default:
                // Other columns keep the class that MonitorTableModel reports.
                return super.getColumnClass(index);
        }
    }
}

/*
 * Table model whose rows are the AlarmData that pass the filter, one column per AlarmInformation
 * field. load replaces every row with a filtered list, and update removes or replaces the row with
 * a changed alarm's key. Both post their work through invokeLater, so rows change only on the
 * Swing event thread, in the order the calls were made.
 */
package com.caldazo.slm.alarm.active.ui.table;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.slm.alarm.active.spi.transfer.AlarmInformation;
import com.caldazo.slm.alarm.active.ui.application.AlarmUIBundle;
import com.caldazo.slm.alarm.active.ui.data.AlarmData;
import com.caldazo.slm.alarm.active.ui.filter.AlarmFilter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The alarms that pass the filter: severity, time, system id, KQI, text.
 */
public class AlarmTableModel extends AbstractTableModel {

    /**
     * Column keys; their order matches the cases of getValueAt.
     */
    private static final String[] COLUMNS = {"severity", "time", "system", "kqi", "text"};
    private final AlarmFilter filter;
    private final List rows = new ArrayList();

    public AlarmTableModel(AlarmFilter filter) {
        this.filter = filter;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int column) {
        CTUILocalResource bundle = AlarmUIBundle.getUILocalResource();
        // Each header is the localized string of "slm.alarm.column." plus the key, so column 3
        // reads "slm.alarm.column.kqi".
        return bundle.loadString("slm.alarm.column." + COLUMNS[column]);
    }

    public Object getValueAt(int row, int column) {
        AlarmInformation info = ((AlarmData) rows.get(row)).getInformation();
        switch (column) {
        case 0:
            return info.getPerceivedSeverity();
        case 1:
            // The event time is taken as milliseconds for Date.
            return new Date(info.getEventTime());
        case 2:
            return info.getSystemId();
        case 3:
            return info.getKqiName();
        // The default case serves column 4, the additional text.
        default:
            return info.getAdditionalText();
        }
    }

    /**
     * Sets the rows to the alarms of the list that pass the filter.
     */
    public void load(final List alarms) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // A null filter lets every alarm in.
                rows.clear();
                for (int i = 0; i < alarms.size(); i++)
                    if (filter == null || filter.matches((AlarmData) alarms.get(i)))
                        rows.add(alarms.get(i));
                fireTableDataChanged();
            }
        });
    }

    void update(final AlarmData alarm, final boolean cleared) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The first row with the alarm's key is removed; the alarm is then appended unless
                // it was cleared or fails the filter, so a changed alarm moves to the last row and
                // one that no longer passes just disappears.
                for (int i = 0; i < rows.size(); i++)
                    if (((AlarmData) rows.get(i)).getKey().equals(alarm.getKey())) {
                        rows.remove(i);
                        break;
                    }
                if (!cleared && (filter == null || filter.matches(alarm)))
                    rows.add(alarm);
                fireTableDataChanged();
            }
        });
    }
}

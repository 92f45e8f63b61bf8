package com.caldazo.slm.alarm.active.ui.table;

import javax.swing.JTable;

/**
 * The table of an {@link AlarmTableModel}.
 */
public class AlarmTable extends JTable {

    public AlarmTable(AlarmTableModel model) {
        super(model);
        // Sorting reorders view rows; convert view indices with convertRowIndexToModel before
        // reading the model.
        setAutoCreateRowSorter(true);
    }

    /**
     * Stops the table taking alarm changes.
     */
    public void cleanup() {
        // Without this the broker keeps the model and keeps updating it.
        AlarmTableBroker.getAlarmTableBroker().unregister((AlarmTableModel) getModel());
    }
}

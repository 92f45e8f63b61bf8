package com.caldazo.slm.alarm.active.ui.table;

import com.caldazo.slm.alarm.active.ui.filter.AlarmFilter;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A panel of the active alarms that pass the filter, kept up to date by the broker.
 */
public class AlarmTablePanel extends JPanel {

    private final AlarmTable table;

    public AlarmTablePanel(AlarmFilter filter) {
        super(new BorderLayout());
        AlarmTableModel model = new AlarmTableModel(filter);
        table = new AlarmTable(model);
        // Never unregistered here; call getAlarmTable().cleanup() when the panel is discarded. The
        // model starts empty until loaded.
        AlarmTableBroker.getAlarmTableBroker().register(model);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public AlarmTable getAlarmTable() {
        return table;
    }
}

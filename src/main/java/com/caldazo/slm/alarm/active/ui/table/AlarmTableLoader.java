/*
 * Asynchronous task that looks up the AlarmService and hands a snapshot of its alarms to one table
 * model.
 */
package com.caldazo.slm.alarm.active.ui.table;

import com.caldazo.gui.dialog.async.AbstractAsyncTask;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.slm.alarm.active.ui.service.AlarmService;

/**
 * Fills an alarm table model with the active alarms the alarm service holds.
 */
public class AlarmTableLoader extends AbstractAsyncTask {

    private final AlarmTableModel model;

    public AlarmTableLoader(AlarmTableModel model) {
        super(true, true, 1);
        this.model = model;
    }

    public int performTask() {
        AlarmService service = (AlarmService) ServiceManager.getServiceManager().lookupService(AlarmService.class);
        // Without a registered alarm service the task reports FAILED and the model keeps its rows.
        if (service == null)
            return FAILED;
        // load only queues the refill on the Swing event thread, so FINISHED may be returned
        // before the rows change.
        model.load(service.getAlarms());
        return FINISHED;
    }
}

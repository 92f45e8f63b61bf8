/*
 * Single shared broker: table models register to receive alarm changes, and dispatch calls update
 * on each model registered at that moment.
 */
package com.caldazo.slm.alarm.active.ui.table;

import com.caldazo.slm.alarm.active.ui.data.AlarmData;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the alarm changes to the registered alarm table models.
 */
public final class AlarmTableBroker {

    private static final AlarmTableBroker broker = new AlarmTableBroker();
    private final List models = new ArrayList();

    private AlarmTableBroker() {
    }

    public static AlarmTableBroker getAlarmTableBroker() {
        return broker;
    }

    public synchronized void register(AlarmTableModel model) {
        if (!models.contains(model))
            models.add(model);
    }

    public synchronized void unregister(AlarmTableModel model) {
        models.remove(model);
    }

    public void dispatch(AlarmData alarm, boolean cleared) {
        List l;
        synchronized (this) {
            // The snapshot lets a model register or unregister during dispatch without disturbing
            // the loop, and keeps the update calls outside the lock.
            l = new ArrayList(models);
        }
        for (int i = 0; i < l.size(); i++)
            ((AlarmTableModel) l.get(i)).update(alarm, cleared);
    }
}

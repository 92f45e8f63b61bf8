/*
 * Keeps a map of active alarms by key, filled from session events of "alarm.active" once activate
 * has registered this service as their callback. onEvent turns each ActiveAlarmEvent into
 * AlarmData, removes it for event type 3 and stores it otherwise, then passes it to the alarm
 * table broker with a cleared flag. getAlarms gives table loaders a snapshot of the current
 * alarms, and the broker's later updates keep the tables current from there.
 */
package com.caldazo.slm.alarm.active.ui.service;

import com.caldazo.gui.service.GenericService;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;
import com.caldazo.slm.alarm.active.spi.event.ActiveAlarmEvent;
import com.caldazo.slm.alarm.active.ui.data.AlarmData;
import com.caldazo.slm.alarm.active.ui.table.AlarmTableBroker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the active alarms told by the events of "alarm.active" (1 raised, 2 changed, 3 cleared)
 * and hands each change to the alarm tables.
 */
public class AlarmService extends GenericService implements SessionEventCallback {

    private static final long serialVersionUID = 1L;
    private final transient CTLogger log = LoggingManager.getLogger(AlarmService.class);
    /**
     * Alarm data by key, guarded by this object's lock; replacing an existing key keeps that
     * alarm's place, so getAlarms lists alarms in the order they were first stored.
     */
    private final Map alarms = new LinkedHashMap();
    private boolean active = false;

    public AlarmService() {
        super("Active alarms", "Active alarm events");
    }

    public synchronized boolean activate() {
        try {
            // Registering only while inactive keeps repeated calls from registering the callback
            // twice; if register throws, active keeps its previous value and that value is
            // returned.
            if (!active)
                SessionEventRegistrar.getSessionEventRegistry().register("alarm.active", this, 4);
            active = true;
        }
        catch (Exception e) {
            log.warn("alarm service not activated: " + e);
        }
        return active;
    }

    public synchronized boolean isActive() {
        return active;
    }

    public synchronized List getAlarms() {
        // Returns a new list, so callers can walk it without the lock while events keep changing
        // the map.
        return new ArrayList(alarms.values());
    }

    public void onEvent(SessionEvent event) {
        if (!(event instanceof ActiveAlarmEvent))
            return;
        AlarmData data = new AlarmData(((ActiveAlarmEvent) event).getActiveAlarmValue());
        synchronized (this) {
            // Type 3 removes the alarm; every other type stores it under its key, replacing any
            // earlier data.
            if (event.getEventType() == 3)
                alarms.remove(data.getKey());
            else
                alarms.put(data.getKey(), data);
        }
        // Dispatch runs outside the lock, so table models are updated without holding the service.
        AlarmTableBroker.getAlarmTableBroker().dispatch(data, event.getEventType() == 3);
    }

    public void sessionUp() {
    }

    public void sessionDown() {
        log.warn("alarm events: session down");
    }
}

package com.caldazo.slm.alarm.active.spi.event;

import com.caldazo.service.event.GenericSessionEvent;
import com.caldazo.slm.alarm.active.spi.transfer.ActiveAlarm;

/**
 * An event of the "alarm.active" session: an active alarm was raised (1), changed (2) or
 * cleared (3).
 */
public class ActiveAlarmEvent extends GenericSessionEvent {

    private static final long serialVersionUID = 1L;

    public ActiveAlarmEvent(ActiveAlarm alarm, int eventType) {
        setEntityValue(alarm);
        setEventType(eventType);
    }

    public ActiveAlarm getActiveAlarmValue() {
        return (ActiveAlarm) getEntityValue();
    }
}

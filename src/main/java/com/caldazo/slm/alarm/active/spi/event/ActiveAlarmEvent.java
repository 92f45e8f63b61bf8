package com.caldazo.slm.alarm.active.spi.event;

import com.caldazo.service.event.GenericSessionEvent;
import com.caldazo.slm.alarm.active.spi.transfer.ActiveAlarm;

/**
 * An event of the "alarm.active" session about an active alarm (event types as in
 * GenericSessionEvent: 1 create, 2 update, 3 delete).
 */
public class ActiveAlarmEvent extends GenericSessionEvent {

    private static final long serialVersionUID = 1L;

    public ActiveAlarmEvent(ActiveAlarm alarm, int eventType) {
        // Type 1 creates, 2 updates and 3 deletes; AlarmService removes the alarm on 3 and stores
        // it otherwise.
        setEntityValue(alarm);
        setEventType(eventType);
    }

    public ActiveAlarm getActiveAlarmValue() {
        // Throws ClassCastException if the value held is not an ActiveAlarm.
        return (ActiveAlarm) getEntityValue();
    }
}

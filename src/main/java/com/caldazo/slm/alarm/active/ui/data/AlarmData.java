/*
 * Wraps an active alarm for the table, handing out its entity key as the row key and reading its
 * alarm information again on each getter call, without caching.
 */
package com.caldazo.slm.alarm.active.ui.data;

import com.caldazo.slm.alarm.active.spi.transfer.ActiveAlarm;
import com.caldazo.slm.alarm.active.spi.transfer.AlarmInformation;

/**
 * An active alarm as the alarm table shows it.
 */
public class AlarmData {

    private final ActiveAlarm alarm;

    public AlarmData(ActiveAlarm alarm) {
        this.alarm = alarm;
    }

    public Object getKey() {
        return alarm.getEntityKey();
    }

    public AlarmInformation getInformation() {
        return alarm.getAlarmInformation();
    }

    public String getSystemId() {
        return getInformation().getSystemId();
    }
}

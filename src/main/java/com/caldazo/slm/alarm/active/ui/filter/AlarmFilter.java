package com.caldazo.slm.alarm.active.ui.filter;

import com.caldazo.slm.alarm.active.ui.data.AlarmData;

/**
 * Chooses the alarms an alarm table shows.
 */
public interface AlarmFilter {

    /**
     * True keeps the alarm in the table.
     */
    boolean matches(AlarmData alarm);
}

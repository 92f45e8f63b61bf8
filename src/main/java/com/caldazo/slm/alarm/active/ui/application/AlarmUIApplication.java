package com.caldazo.slm.alarm.active.ui.application;

import com.caldazo.jaas.RoleHelper;

/**
 * The active alarm application: who may see the alarms (role "alarmmanager").
 */
public final class AlarmUIApplication {

    private AlarmUIApplication() {
    }

    /**
     * True only if the role helper holds exactly "alarmmanager".
     */
    public static boolean hasAlarmCredential() {
        return RoleHelper.getRoleHelper().contains("alarmmanager");
    }
}

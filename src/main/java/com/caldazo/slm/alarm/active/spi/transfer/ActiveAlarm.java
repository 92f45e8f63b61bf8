package com.caldazo.slm.alarm.active.spi.transfer;

import com.caldazo.service.spi.transfer.EntityValue;

/**
 * An alarm held by the active alarm session.
 */
public interface ActiveAlarm extends EntityValue {

    /**
     * Also carries the acknowledgement status.
     */
    AlarmInformation getAlarmInformation();
}

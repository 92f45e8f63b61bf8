package com.caldazo.slm.oss.service.oid;

/**
 * This class enumerates known SA trap types
 */
public final class SATrapType {
    private SATrapType() {

    }

    /** The KQI Alarm SA Trap type */
    public static final int KQI_ALARM = 800;

    /** The SLA Alarm SA Trap type */
    public static final int SLA_ALARM = 801;

    /** The Adapter Alarm SA Trap type */
    public static final int ADAPTER_ALARM = 802;

    /** The Heartbeat SA Trap type */
    public static final int HEARTBEAT = 803;

    /** The ExternalAlarm SA Trap type */
    public static final int EXTERNAL_ALARM = 804;
}

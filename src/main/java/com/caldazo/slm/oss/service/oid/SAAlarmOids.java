package com.caldazo.slm.oss.service.oid;

import org.snmp4j.smi.OID;

public final class SAAlarmOids {
    private SAAlarmOids() {

    }

    /**
     * Alarm subtree is SA + ".2", so KQI_NAME is SA + ".2.1.1".
     */
    private static final String ALARM = OidRegistry.register(ValvaliaOids.SA + ".2");
    private static final String ALARMENTRY = OidRegistry.register(ALARM + ".1");

    public static final String KQI_NAME = OidRegistry.register(ALARMENTRY + ".1");
    public static final String RESOURCE_TYPE = OidRegistry.register(ALARMENTRY + ".2");
    public static final String RESOURCE_NAME = OidRegistry.register(ALARMENTRY + ".3");
    public static final String KQI_VALUE = OidRegistry.register(ALARMENTRY + ".4");
    public static final String WARNING_THRESHOLD = OidRegistry.register(ALARMENTRY + ".5");
    public static final String VIOLATION_THRESHOLD = OidRegistry.register(ALARMENTRY + ".6");
    public static final String SEVERITY = OidRegistry.register(ALARMENTRY + ".7");
    public static final String RAISE_TIME = OidRegistry.register(ALARMENTRY + ".8");
    public static final String STRING_TIME = OidRegistry.register(ALARMENTRY + ".9");
    public static final String ALARM_TYPE = OidRegistry.register(ALARMENTRY + ".10");
    public static final String PROBABLE_CAUSE = OidRegistry.register(ALARMENTRY + ".11");
    public static final String ADDITIONAL_TEXT = OidRegistry.register(ALARMENTRY + ".12");
    public static final String CONTRACT_ID = OidRegistry.register(ALARMENTRY + ".13");
    public static final String CONTRACT_NAME = OidRegistry.register(ALARMENTRY + ".14");
    public static final String CUSTOMER_ID = OidRegistry.register(ALARMENTRY + ".15");
    public static final String CUSTOMER_NAME = OidRegistry.register(ALARMENTRY + ".16");
    public static final String ACCURACY = OidRegistry.register(ALARMENTRY + ".17");
    public static final String GI = OidRegistry.register(ALARMENTRY + ".18");
    public static final String ADAPTER_NAME = OidRegistry.register(ALARMENTRY + ".19");
    public static final String ALARM_TIME = OidRegistry.register(ALARMENTRY + ".20");
    public static final String SLA_NAME = OidRegistry.register(ALARMENTRY + ".21");
    public static final String RULE_CONDITION = OidRegistry.register(ALARMENTRY + ".22");
    public static final String SCHEDULE = OidRegistry.register(ALARMENTRY + ".23");
    public static final String START_TIME = OidRegistry.register(ALARMENTRY + ".24");
    public static final String END_TIME = OidRegistry.register(ALARMENTRY + ".25");
    public static final String SPECIFIC_PROBLEM = OidRegistry.register(ALARMENTRY + ".26");
    /**
     * Entries .27 and .28 are not assigned here.
     */
    public static final String KQI_WEIGHT = OidRegistry.register(ALARMENTRY + ".29");
    public static final String SERVICE_NAME = OidRegistry.register(ALARMENTRY + ".30");
    public static final String SERVICE_ELEMENT_NAME = OidRegistry.register(ALARMENTRY + ".31");
    public static final String ACKNOWLEDGEMENT_STATUS = OidRegistry.register(ALARMENTRY + ".32");
    public static final String ACKNOWLEDGED_BY = OidRegistry.register(ALARMENTRY + ".33");
    public static final String ROLLUP_LEVEL = OidRegistry.register(ALARMENTRY + ".34");
    /**
     * A new column needs an unused suffix, or class initialisation fails with
     * OidRegistrationException.
     */
    public static final String EXTERNAL_NAME = OidRegistry.register(ALARMENTRY + ".35");

    /** The OID for the SA alarm's additional text */
    public static final OID ADDITIONAL_TEXT_OID = new OID(ADDITIONAL_TEXT);

    /** The OID for the SA alarm's adapter name */
    public static final OID ADAPTER_NAME_OID = new OID(ADAPTER_NAME);

    /** The OID for the SA alarm's SLA Name */
    public static final OID SLA_NAME_OID = new OID(SLA_NAME);

    /** The OID for the SA alarm's KQI Name */
    public static final OID KQI_NAME_OID = new OID(KQI_NAME);

    /** The OID for the SA alarm's resource type */
    public static final OID RESOURCE_TYPE_OID = new OID(RESOURCE_TYPE);

    /** The OID for the SA alarm's resource name */
    public static final OID RESOURCE_NAME_OID = new OID(RESOURCE_NAME);

    /** The OID for the SA alarm's KQI's current value */
    public static final OID KQI_VALUE_OID = new OID(KQI_VALUE);

    /** The OID for the SA alarm's KQI's weight */
    public static final OID KQI_WEIGHT_OID = new OID(KQI_WEIGHT);

    /** The OID for the SA alarm's rule condition */
    public static final OID RULE_CONDITION_OID = new OID(RULE_CONDITION);

    /** The OID for the SA alarm's rule schedule */
    public static final OID SCHEDULE_OID = new OID(SCHEDULE);

    /** The OID for the SA alarm's rule start time */
    public static final OID START_TIME_OID = new OID(START_TIME);

    /** The OID for the SA alarm's rule end time */
    public static final OID END_TIME_OID = new OID(END_TIME);

    /** The OID for the SA alarm's severity */
    public static final OID SEVERITY_OID = new OID(SEVERITY);

    /** The OID for the SA alarm's raise time */
    public static final OID RAISE_TIME_OID = new OID(RAISE_TIME);

    /** The OID for the SA alarm's string time */
    public static final OID STRING_TIME_OID = new OID(STRING_TIME);

    /** The OID for the SA alarm's alarm type */
    public static final OID ALARM_TYPE_OID = new OID(ALARM_TYPE);

    /** The OID for the SA alarm's probable cause */
    public static final OID PROBABLE_CAUSE_OID = new OID(PROBABLE_CAUSE);

    /** The OID for the SA alarm's specific problem */
    public static final OID SPECIFIC_PROBLEM_OID = new OID(SPECIFIC_PROBLEM);

    /** The OID for the SA alarm's accuracy */
    public static final OID ACCURACY_OID = new OID(ACCURACY);

    /** The OID for the SA alarm's gi */
    public static final OID GI_OID = new OID(GI);

    /** The OID for the SA alarm's service name */
    public static final OID SERVICE_NAME_OID = new OID(SERVICE_NAME);

    /** The OID for the SA alarm's service element name */
    public static final OID SERVICE_ELEMENT_NAME_OID = new OID(SERVICE_ELEMENT_NAME);

    /** The OID for the SA alarm's acknowledgment status */
    public static final OID ACKNOWLEDGEMENT_STATUS_OID = new OID(ACKNOWLEDGEMENT_STATUS);

    /** The OID for the SA alarm's acknowledged by */
    public static final OID ACKNOWLEDGED_BY_OID = new OID(ACKNOWLEDGED_BY);

    /** The OID for the SA alarm's rollup level */
    public static final OID ROLLUP_LEVEL_OID = new OID(ROLLUP_LEVEL);

    /** The OID for the SA alarm's external name */
    public static final OID EXTERNAL_NAME_OID = new OID(EXTERNAL_NAME);
}

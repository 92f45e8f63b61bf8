package com.caldazo.sen;

/**
 * This class represents the SEN errors. <br />
 * 
 */
public class Errors {

    /**
     * This class has not detected a non empty event type.
     */
    public static final int EVENTTYPENULL = 1;
    /**
     * This class has not detected a non empty perceived severity.
     */
    public static final int PERCSEVNULL = 2;
    /**
     * This class has not detected a non empty specific problem.
     */
    public static final int SPECPROBNULL = 3;
    /**
     * This class has not detected a non empty event source identifier.
     */
    public static final int EVENTSRCIDNULL = 4;
    /**
     * This class has not detected a non empty system identifier class.
     */
    public static final int SYSIDCLASSNULL = 5;
    /**
     * This class has not detected a non empty system identifier.
     */
    public static final int SYSIDNULL = 6;
    /**
     * This class has not detected a successful read operation of the
     * SENAlarmImpl.
     */
    public static final int FAILREADSEN = 7;
    /**
     * This class has not detected a non null configuration property.
     */
    public static final int CFGPROPNULL = 8;
    /**
     * This class has not detected a non empty configuration property.
     */
    public static final int CFGPROPEMPTY = 9;
    /**
     * This class has not detected a non empty configuration element to be a
     * number.
     */
    public static final int CFGPROPNONNUM = 10;
    /**
     * This class has not detected a successful start of the SEN service.
     */
    public static final int FAILSTARTSEN = 11;
    /**
     * This class has not detected a correct state for the additional
     * information.
     */
    public static final int ADTINFOCORRUPT = 12;
    /**
     * This class has detected illegal characters in a specific string.
     */
    public static final int ILLCHARS = 13;
    /**
     * This class has not detected a successful read operation of the
     * AdditionalInformation.
     */
    public static final int FAILREADADTINFO = 14;
    /**
     * This class has not detected a non empty key in the additional
     * information.
     */
    public static final int KEYNULL = 15;
    /**
     * This class has not detected a non empty value in the additional
     * information.
     */
    public static final int VALUENULL = 16;
    /**
     * This class has not detected a valid threshold array length in the
     * additional information.
     */
    public static final int THRESARRAYLENINVALID = 17;
    /**
     * This class has not detected a non empty network management application
     * type.
     */
    public static final int NOMANATT = 18;
    /**
     * This class has not detected a non empty probable cause.
     */
    public static final int PROBCAUSENULL = 19;
    /**
     * This class has not detected a non empty AdditionalInformation class.
     */
    public static final int ADTINFONULL = 20;
    /**
     * This class has not detected a successful JMS publisher connection
     * initialisation.
     */
    public static final int FAILEDPUBJMSCONNX = 21;
}

/*
 * Holds the element and attribute names of the schedules XML document as string constants, grouped
 * from the schedules root down to time intervals.
 */
package com.caldazo.service.schedule.provision.processor;

public class ScheduleXMLElements {

    /*************************************************************************
     ** Schedule List Element and Attributes **
     ************************************************************************/

    public final static String SCHEDULES_ELEMENT = "schedules";

    /*************************************************************************
     ** Schedule Element and Attributes **
     ************************************************************************/

    public final static String SCHEDULE_ELEMENT = "schedule";

    /**
     * Attribute names are plain XML names, and the same text can serve more than one element.
     */
    public final static String SCHEDULE_NAME_ATTRIBUTE = "name";

    public final static String SCHEDULE_ADDINFO_ATTRIBUTE = "additionalInfo";

    /*************************************************************************
     ** Schedule Elements Element and Attributes **
     ************************************************************************/

    public final static String SCHEDULEELEMENTS_ELEMENT = "scheduleElements";

    /*************************************************************************
     ** ScheduleElement Element and Attributes **
     ************************************************************************/

    public final static String SCHEDULEELEMENT_ELEMENT = "scheduleElement";

    /*************************************************************************
     ** DayPattern, DayPatternsElements, DayPatternElement and BankHolidays **
     ** Element and Attributes **
     ************************************************************************/

    public final static String DAYPATTERN_ELEMENT = "dayPattern";

    /**
     * Bank holidays are named as an element of their own rather than as an attribute.
     */
    public final static String BANKHOLIDAY_ELEMENT = "bankHolidays";

    public final static String DAYPATTERNELEMENTS_ELEMENT = "dayPatternElements";

    public final static String DAYPATTERNELEMENT_ELEMENT = "dayPatternElement";

    /**
     * The attribute names from here to the end date belong to the dayPatternElement group.
     */
    public final static String DAYPATTERNELEMENT_INCLUDED_ATTRIBUTE = "included";

    public final static String DAYPATTERNELEMENT_DAYOFWEEK_ATTRIBUTE = "dayOfWeek";

    public final static String DAYPATTERNELEMENT_DAYOFMONTH_ATTRIBUTE = "dayOfMonth";

    public final static String DAYPATTERNELEMENT_MONTH_ATTRIBUTE = "month";

    public final static String DAYPATTERNELEMENT_YEAR_ATTRIBUTE = "year";

    /**
     * Has the same value, "startDate", as TIMEINTERVAL_START_ATTRIBUTE, so only the enclosing
     * element tells the two apart.
     */
    public final static String DAYPATTERNELEMENT_STARTDATE_ATTRIBUTE = "startDate";

    /**
     * Likewise has the same value, "endDate", as TIMEINTERVAL_END_ATTRIBUTE.
     */
    public final static String DAYPATTERNELEMENT_ENDDATE_ATTRIBUTE = "endDate";

    /*************************************************************************
     ** TimePattern, TimeIntervals and TimeInterval Element and Attributes **
     ************************************************************************/

    public final static String TIMEPATTERN_ELEMENT = "timePattern";

    public final static String TIMEINTERVALS_ELEMENT = "timeIntervals";

    public final static String TIMEINTERVAL_ELEMENT = "timeInterval";

    /**
     * A parser that looks these up by name alone cannot tell them from the day pattern element's
     * date attributes; it has to track which element it is in.
     */
    public final static String TIMEINTERVAL_START_ATTRIBUTE = "startDate";

    public final static String TIMEINTERVAL_END_ATTRIBUTE = "endDate";

}

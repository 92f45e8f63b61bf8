package com.caldazo.slm.sla.common.ui.control.schedule.calendar;

import com.caldazo.gui.calendar.CalendarDateModel;

import java.util.Locale;

/**
 * Extensión del modelo de datos de fecha en un calendario
 */
public class ScheduleCalendarDateModel extends CalendarDateModel {

    /**
     * Constructor de la clase
     * @param locale Locale 
     */
    public ScheduleCalendarDateModel(Locale locale) {
        // Adds nothing to the parent model; the distinct type lets the month panel cast its date
        // model to ScheduleCalendarDateModel.
        super(locale);
    }
}

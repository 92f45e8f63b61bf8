package com.caldazo.slm.sla.common.ui.control.schedule.calendar;

import com.caldazo.gui.calendar.CalendarDateModel;
import com.caldazo.gui.calendar.DayViewPanel;
import com.caldazo.gui.calendar.MonthViewPanel;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;

import java.util.Locale;

/**
 * Panel de la vista para mostrar un calendario por mes
 */
public class ScheduleMonthViewPanel extends MonthViewPanel {

    /**
     * Constructor de la clase
     */
    public ScheduleMonthViewPanel() {
    	
    }

    /**
     * Constructor de la clase
     * @param oDayPattern Patron de dias
     * @param locale Locale
     */
    public ScheduleMonthViewPanel(DayPattern oDayPattern, Locale locale) {
        // The parent builds dayView through makeDayViewPanel, so it is a ScheduleDayViewPanel by
        // the time of this cast.
        super(locale);
        ((ScheduleDayViewPanel) dayView).setDayPattern(oDayPattern);
    }

    /**
     * Establece el patron de dias de la vista
     * @param oDayPattern Patron de dias
     */
    public void setDayPattern(DayPattern oDayPattern) {
        ((ScheduleDayViewPanel) dayView).setDayPattern(oDayPattern);
    }

    /**
     * Actualiza la vista
     */
    public void updateView() {
        // drawDays already applies the colours, which the next line paints again.
        this.dayView.drawDays();
        ((ScheduleDayViewPanel) dayView).drawIncludeExcludeDays();
    }

    /**
     * Devuelve el CalendarDateModel de la vista
     * @return ScheduleCalendarDateModel
     */
    public ScheduleCalendarDateModel getScheduleCalendarDateModel() {
        // Holds only because makeCalendarDateModel always builds a ScheduleCalendarDateModel.
        return (ScheduleCalendarDateModel) dateModel;
    }

    /**
     * Devuelve un panel de vista de día
     * @return DayViewPanel
     */
    public DayViewPanel makeDayViewPanel() {
        // Casts dateModel, so the date model must be created before the day view.
        return new ScheduleDayViewPanel(this, (ScheduleCalendarDateModel) dateModel);
    }

    /**
     * Devuelve un CalendarDateModel
     * @param aLocale Locale
     * @return CalendarDateModel
     */
    public CalendarDateModel makeCalendarDateModel(Locale aLocale) {
    	return new ScheduleCalendarDateModel(aLocale);
    }
}

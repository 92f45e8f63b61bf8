package com.caldazo.slm.sla.common.ui.control.schedule.calendar;

import com.caldazo.gui.calendar.DayViewPanel;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;

import java.awt.event.ActionListener;
import java.util.Calendar;

/**
 *  Panel de la vista en el calendario
 */
public class ScheduleDayViewPanel extends DayViewPanel {

    private DayPattern dayPattern = null;

    /**
     * Constructor de la clase
     * @param actionListener Listener de evento
     * @param dateModelView Modelo de datos de fecha en el calendario
     */
    public ScheduleDayViewPanel(ActionListener actionListener, ScheduleCalendarDateModel dateModelView) {
        // The parent must have set up calendar and days before drawIncludeExcludeDays reads them.
        super(actionListener, dateModelView);
        drawIncludeExcludeDays();
        setDay(dateModelView.getDay(), true);
        dateModelView.setDayView(this);
    }

    /**
     * Dibuja los dias
     */
    public void drawDays() {
        super.drawDays();
        drawIncludeExcludeDays();
    }

    /**
     * Dibuja los dias que se incluye o excluyen
     */
    public void drawIncludeExcludeDays() {

        // Works on a copy so moving to day 1 leaves the panel's calendar unchanged.
        Calendar c = (Calendar) calendar.clone();
    	ScheduleCalendarParameters scheduleUILocalResource = ScheduleCalendarParameters.getScheduleUILocalResource();
		
        int firstDayOfWeek = c.getFirstDayOfWeek(); //1==Sunday, 2==Monday, ...7==Saturday
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        int dayOfWeek = c.get(java.util.Calendar.DAY_OF_WEEK);
        // Gives the column of day 1 counted from the locale's first weekday, e.g. Monday first and
        // day 1 on Wednesday gives 4 - 2 = 2.
        dayOfWeek -= firstDayOfWeek; //0 first day, 1 second Day, ...
        if (dayOfWeek < 0) {
            // A month starting before the first weekday goes negative, e.g. Sunday with Monday
            // first gives -1, which becomes column 6.
            dayOfWeek += 7;
        }
        
        int month = c.get(java.util.Calendar.MONTH);
        int year = c.get(java.util.Calendar.YEAR);
        int[] scheduleDays = getScheduleDays(month, year);
        // La primera fila (7 celdas) contiene la cabecera de los dias de la semana
        for (int i = 0; i < scheduleDays.length; i++) {
            if (scheduleDays[i] == 1) {
            	// Cell index skips the 7 header cells, e.g. day 1 at column 2 lands in cell 9.
            	days[dayOfWeek + i + 7].setForeground(scheduleUILocalResource.getIncludedColor());
            }
            else if (scheduleDays[i] == -1) {
            	days[dayOfWeek + i + 7].setForeground(scheduleUILocalResource.getExcludedColor());
            }
            else {
            	// Status 0 and any value other than 1 or -1 use the normal foreground.
            	days[dayOfWeek + i + 7].setForeground(scheduleUILocalResource.getForeground());
            }
        }
    }

    /**
     * Devuelve un array que representa los dias. Los dias incluidos contienen un uno (+1). Los
     * dias excluidos contienen un menos uno (-1). Los dias no sujeto
     * a restricción contiene un cero (0).
     * @param oMonth Mes
     * @param oYear Año
     * @return Array de dias
     */
    private int[] getScheduleDays(int oMonth, int oYear) {
        if (dayPattern == null) {
            // With no pattern every day is 0, so all days get the normal colour.
            return new int[31];
        }

        int[] days = new int[31];

        for (int i = 0; i < 31; i++) {
            // Days are 1-based while the month stays in the 0-based Calendar.MONTH form; days past
            // the month's end are still queried.
            days[i] = dayPattern.dateStatus(i + 1, oMonth, oYear);
        }

        return days;
    }

    /**
     * Establece el patron de dias para la vista
     * @param dPattern Patron de dias
     */
    public void setDayPattern(DayPattern dPattern) {
        this.dayPattern = dPattern;
        // drawDays already redraws the colours, so the next call paints them a second time.
        drawDays();
        drawIncludeExcludeDays();
    }
}

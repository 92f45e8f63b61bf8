package com.caldazo.slm.sla.common.ui.control.schedule.calendar;

import com.caldazo.gui.calendar.CalendarView;
import com.caldazo.gui.calendar.MonthViewPanel;
import com.caldazo.service.schedule.service.spi.transfer.DayPattern;

import java.util.Locale;

/**
 * Vista del calendario
 */
public class ScheduleCalendarView extends CalendarView {

	private DayPattern dayPattern = null;

	/**
	 * Constructor de la clase
	 * @param dayPattern DayPattern
	 * @param rows rows
	 * @param columns columns
	 * @param numMonths months
	 */
	public ScheduleCalendarView(DayPattern dayPattern, int rows, int columns, int numMonths) {
		// Uses the schedule bundle and the default locale for callers that give only the pattern
		// and layout.
		this(ScheduleCalendarParameters.SCHEDULE_BUNDLE, Locale.getDefault(), dayPattern, rows, columns, numMonths);
	}

	/**
	 * Constructor de la clase
	 * @param bundle Nombre de bundle
	 * @param locale Locale
	 * @param dayPattern DayPattern
	 * @param rows rows
	 * @param columns columns
	 * @param numMonths months
	 */
	public ScheduleCalendarView(String bundle, Locale locale, DayPattern dayPattern, int rows, int columns, int numMonths) {
		// The parent builds the month panels here, through makeMonthViewPanel, while dayPattern is
		// still null.
		super(bundle, locale, rows, columns, numMonths);
		// Pushes the pattern into the panels the parent has just built, since they were created
		// without it.
		setDayPattern(dayPattern);
	}

	/**
	 * Actualiza la vista del calendario
	 */
	public void updateView() {
		// Each panel must be a ScheduleMonthViewPanel or the cast throws ClassCastException.
		for (int i = 0; i < months.length; i++) {
			((ScheduleMonthViewPanel) months[i]).updateView();
		}
	}

	/**
	 * Establece el patron de dias para el calendario
	 * @param dayPattern Patron de dias
	 */
	public void setDayPattern(DayPattern dayPattern) {
		this.dayPattern = dayPattern;

		for (int i = 0; i < this.months.length; i++) {
			((ScheduleMonthViewPanel) months[i]).setDayPattern(dayPattern);
		}
	}

	/**
	 * Crea un array de paneles de mes
	 * @param nm Numero de meses
	 * @return MonthViewPanel[]
	 */
	public MonthViewPanel[] makeMonthViewPanel(int nm) {
		// Gives an array typed for ScheduleMonthViewPanel so the casts in updateView and
		// setDayPattern hold.
		return new ScheduleMonthViewPanel[nm];
	}

	/**
	 * Crea un MonthViewPanel
	 * @param oLocale Locale
	 * @return MonthViewPanel
	 */
	public MonthViewPanel makeMonthViewPanel(Locale oLocale) {
		// During the parent constructor dayPattern is still null here, so panels begin with no
		// pattern.
		return new ScheduleMonthViewPanel(dayPattern, oLocale);
	}
}

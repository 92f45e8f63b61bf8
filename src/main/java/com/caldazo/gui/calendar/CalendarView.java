package com.caldazo.gui.calendar;

import com.caldazo.gui.form.CTPanel;

import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Locale;

/**
 * Consecutive months in a grid, starting with the current month.
 */
public class CalendarView extends CTPanel {

  /** The months shown. */
  protected MonthViewPanel[] months;

  protected final CalendarParameters parameters;

  /**
   * @param bundle the calendar's bundle
   * @param locale the locale
   * @param rows the rows of the grid
   * @param columns the columns of the grid
   * @param numMonths the months shown
   */
  public CalendarView(String bundle, Locale locale, int rows, int columns, int numMonths) {
    // Six-pixel gaps between months, horizontally and vertically.
    super(new GridLayout(rows, columns, 6, 6));
    parameters = new CalendarParameters(bundle, locale);
    // The array and each month come from overridable methods, so subclasses can supply their own
    // month type.
    months = makeMonthViewPanel(numMonths);
    Calendar now = Calendar.getInstance(locale);
    for (int i = 0; i < numMonths; i++) {
      months[i] = makeMonthViewPanel(locale);
      Calendar c = (Calendar) now.clone();
      c.set(Calendar.DAY_OF_MONTH, 1);
      // Month i is the current month plus i: from May, i = 2 gives July.
      c.add(Calendar.MONTH, i);
      // The first month keeps the state its constructor gives it; only the later months are moved.
      if (i > 0)
        months[i].setMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
      add(months[i]);
    }
  }

  /**
   * @return a copy of the date picked in the first month shown
   */
  public Calendar getSelected() {
    // Only the first month's date is returned; the clone keeps callers from changing the shown
    // date.
    return (Calendar) months[0].getDateModel().getCalendar().clone();
  }

  /**
   * @return an array for the months; subclasses return one of their own type
   */
  public MonthViewPanel[] makeMonthViewPanel(int count) {
    return new MonthViewPanel[count];
  }

  /**
   * @return a month; subclasses return their own
   */
  public MonthViewPanel makeMonthViewPanel(Locale locale) {
    return new MonthViewPanel(locale);
  }
}

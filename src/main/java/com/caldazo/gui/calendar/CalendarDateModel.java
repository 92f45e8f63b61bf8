package com.caldazo.gui.calendar;

import java.util.Calendar;
import java.util.Locale;

/**
 * The month and day a calendar month shows.
 */
public class CalendarDateModel {

  private final Calendar calendar;
  private final Locale locale;
  private DayViewPanel dayView = null;

  public CalendarDateModel(Locale locale) {
    this.locale = locale;
    this.calendar = Calendar.getInstance(locale);
  }

  public Locale getLocale() {
    return locale;
  }

  /**
   * @return the calendar (shared with the day view)
   */
  public Calendar getCalendar() {
    // This is the model's own calendar; changes made to it directly are not redrawn.
    return calendar;
  }

  public int getDay() {
    return calendar.get(Calendar.DAY_OF_MONTH);
  }

  public int getMonth() {
    return calendar.get(Calendar.MONTH);
  }

  public int getYear() {
    return calendar.get(Calendar.YEAR);
  }

  /**
   * Sets the day view redrawn on each change.
   */
  public void setDayView(DayViewPanel dayView) {
    this.dayView = dayView;
  }

  public void setDay(int day) {
    // The default calendar is lenient, so day 0 or 32 moves into the neighbouring month.
    calendar.set(Calendar.DAY_OF_MONTH, day);
    changed();
  }

  /**
   * Shows another month (day 1).
   */
  public void setMonth(int year, int month) {
    // Day 1 first, so the new month cannot roll over: 31 January set to February would otherwise
    // end up in March.
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month);
    changed();
  }

  /**
   * Moves by a number of months.
   */
  public void addMonths(int months) {
    // Always lands on day 1 of the target month, whatever day was shown.
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.add(Calendar.MONTH, months);
    changed();
  }

  private void changed() {
    // Without a day view, a change only updates the calendar.
    if (dayView != null)
      dayView.drawDays();
  }
}

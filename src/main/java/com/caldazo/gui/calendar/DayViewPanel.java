package com.caldazo.gui.calendar;

import com.caldazo.gui.form.CTPanel;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * The days of a month: a row of week day names, then six weeks. Cell
 * <code>days[7 + offset + d - 1]</code> shows day <code>d</code>, where offset is the position
 * of the month's first day in its week. Clicking a day sends its number as action command.
 */
public class DayViewPanel extends CTPanel {

  /** The header cells (0-6) and the day cells (7-48). */
  protected JButton[] days = new JButton[49];

  /** The month shown (shared with the date model). */
  protected Calendar calendar;

  protected final CalendarDateModel dateModel;

  public DayViewPanel(ActionListener listener, CalendarDateModel dateModel) {
    super(new GridLayout(7, 7, 1, 1));
    this.dateModel = dateModel;
    this.calendar = dateModel.getCalendar();
    setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    String[] names = new DateFormatSymbols(dateModel.getLocale()).getShortWeekdays();
    int first = calendar.getFirstDayOfWeek();
    for (int i = 0; i < days.length; i++) {
      days[i] = new JButton();
      days[i].setMargin(new java.awt.Insets(1, 1, 1, 1));
      days[i].setHorizontalAlignment(SwingConstants.CENTER);
      days[i].setFocusable(false);
      days[i].setBorderPainted(false);
      days[i].setContentAreaFilled(false);
      if (i < 7) {
        // The names array is indexed 1-7 from Calendar.SUNDAY, and index 0 is unused. For example,
        // with Monday (2) first, cell 0 gets names[2] and cell 6 gets names[(1 + 6) % 7 + 1] =
        // names[1], Sunday.
        days[i].setText(names[(first - 1 + i) % 7 + 1]);
        days[i].setEnabled(false);
      }
      else if (listener != null)
        days[i].addActionListener(listener);
      add(days[i]);
    }
    drawDays();
  }

  /**
   * Shows the days of the model's month.
   */
  public void drawDays() {
    // Works on a copy so moving to day 1 leaves the shared calendar's selected day unchanged.
    Calendar c = (Calendar) calendar.clone();
    c.set(Calendar.DAY_OF_MONTH, 1);
    // Adding 7 keeps offset in 0-6. For example, a month starting on Wednesday (4) in Monday-first
    // weeks gives offset 2, so day 1 sits in cell 9.
    int offset = c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek();
    if (offset < 0)
      offset += 7;
    int count = c.getActualMaximum(Calendar.DAY_OF_MONTH);
    for (int i = 7; i < days.length; i++) {
      int d = i - 7 - offset + 1;
      boolean inMonth = d >= 1 && d <= count;
      days[i].setText(inMonth ? String.valueOf(d) : "");
      // Cells outside the month get an empty command, which MonthViewPanel ignores.
      days[i].setActionCommand(inMonth ? String.valueOf(d) : "");
      days[i].setEnabled(inMonth);
      days[i].setForeground(Color.black);
    }
    setDay(calendar.get(Calendar.DAY_OF_MONTH), true);
  }

  /**
   * Marks a day of the month.
   */
  public void setDay(int day, boolean selected) {
    for (int i = 7; i < days.length; i++) {
      // Matching is by cell text. Out-of-month cells hold "", so they never match a day number.
      boolean mark = selected && days[i].getText().equals(String.valueOf(day));
      days[i].setBorderPainted(mark);
      days[i].setBorder(mark ? BorderFactory.createLineBorder(Color.gray) : null);
    }
  }
}

/*
 * Shows one month as a header, with previous and next buttons around a title, above a grid of
 * days; both parts are driven by one date model. The panel listens to its own buttons and to the
 * day cells. Navigation moves the model by a month and redraws the days and the title, while a day
 * click stores the day and marks it. The date model must exist before the day view is made,
 * because makeDayViewPanel reads that field.
 */
package com.caldazo.gui.calendar;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.form.CTPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.SwingConstants;

/**
 * A month: its name between buttons to the previous and next months, above its days.
 */
public class MonthViewPanel extends CTPanel implements ActionListener {

  protected CalendarDateModel dateModel;
  protected DayViewPanel dayView;
  private final CTLabel title = new CTLabel("", SwingConstants.CENTER);
  private Locale locale;

  public MonthViewPanel() {
    this(Locale.getDefault());
  }

  public MonthViewPanel(Locale locale) {
    super(new BorderLayout());
    this.locale = locale;
    dateModel = makeCalendarDateModel(locale);
    dayView = makeDayViewPanel();
    CTButton previous = new CTButton("<");
    previous.setActionCommand("previous");
    previous.addActionListener(this);
    CTButton next = new CTButton(">");
    next.setActionCommand("next");
    next.addActionListener(this);
    CTPanel header = new CTPanel(new BorderLayout());
    header.add(previous, BorderLayout.WEST);
    header.add(title, BorderLayout.CENTER);
    header.add(next, BorderLayout.EAST);
    add(header, BorderLayout.NORTH);
    add(dayView, BorderLayout.CENTER);
    updateTitle();
  }

  /**
   * @return the view of the days; subclasses return their own
   */
  public DayViewPanel makeDayViewPanel() {
    // Registering the view with the model makes every model change redraw the days; passing this
    // panel as listener routes day clicks to actionPerformed.
    DayViewPanel view = new DayViewPanel(this, dateModel);
    dateModel.setDayView(view);
    return view;
  }

  /**
   * @return the date model; subclasses return their own
   */
  public CalendarDateModel makeCalendarDateModel(Locale locale) {
    return new CalendarDateModel(locale);
  }

  public CalendarDateModel getDateModel() {
    return dateModel;
  }

  /**
   * Shows a month.
   */
  public void setMonth(int year, int month) {
    dateModel.setMonth(year, month);
    // The model already redraws a registered day view; this extra redraw also covers a subclass
    // view that is not registered with the model.
    dayView.drawDays();
    updateTitle();
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    if ("previous".equals(cmd) || "next".equals(cmd)) {
      // Moving by a month resets the day to 1, so a day 31 selected before moving becomes day 1 of
      // the new month.
      dateModel.addMonths("next".equals(cmd) ? 1 : -1);
      dayView.drawDays();
      updateTitle();
    }
    else if (cmd != null && cmd.length() > 0) {
      // Day cells carry their day number as command; cells outside the month carry an empty
      // command and are ignored above.
      dateModel.setDay(Integer.parseInt(cmd));
      dayView.setDay(dateModel.getDay(), true);
    }
  }

  private void updateTitle() {
    // The title shows the full month name and four-digit year in the panel's locale.
    title.setText(new SimpleDateFormat("MMMM yyyy", locale).format(dateModel.getCalendar().getTime()));
  }
}

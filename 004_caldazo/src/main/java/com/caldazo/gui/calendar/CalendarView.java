package com.caldazo.gui.calendar;

public abstract class CalendarView extends com.caldazo.gui.form.CTPanel {
}

package com.caldazo.gui.calendar;

public class DayViewPanel extends com.caldazo.gui.form.CTPanel {
}

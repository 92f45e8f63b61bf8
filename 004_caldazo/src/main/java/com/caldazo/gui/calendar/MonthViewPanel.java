package com.caldazo.gui.calendar;

public class MonthViewPanel extends com.caldazo.gui.form.CTPanel {
}

package com.caldazo.gui.calendar;

public abstract class CalendarDateModel {
}

package com.caldazo.gui.calendar;

public class CalendarParameters {
}

/*
 * Keeps a zero-based month (0 to 11, the Calendar.MONTH convention), starting at the current
 * month, and pushes every change to the linked day chooser before firing a "month" property event.
 * Stepping past either end of the year wraps the month and moves the linked year chooser one year,
 * which in turn updates the day chooser.
 */
package com.caldazo.sm.gui.monitor.detail.historical.menu.date;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Calendar;

public class CTMonthChooser {

	private int month;
	private CTDayChooser dayChooser = null;
	private CTYearChooser yearChooser = null;
	protected PropertyChangeSupport support = null;
	
	public CTMonthChooser (CTYearChooser yearChooser, CTDayChooser dayChooser){
		// The support must exist before setMonth below, because setMonth fires an event through
		// it.
		support = new PropertyChangeSupport (this);
		setYearChooser (yearChooser);
		setDayChooser (dayChooser);
		// Both choosers are set first so the day chooser receives this initial month.
		setMonth(Calendar.getInstance().get(Calendar.MONTH));

	}
	
	public void increment (){
		int month = getMonth();
		month++;	
		
		// Example: December (11) becomes 12 and wraps to January (0). The year advances before
		// setMonth, so the day chooser briefly holds the new year with the old month.
		if (month == 12){
		month = 0; // january 
		if (yearChooser != null){
			int year = yearChooser.getYear();
			year++;
			yearChooser.setYear(year);
		}
		}
		setMonth(month);
	}
	
	public void decrement (){
		int month = getMonth();
		month--;
		
		if (month == -1){
		month = 11; // december
		if (yearChooser != null){
			int year = yearChooser.getYear();
			year--;
			yearChooser.setYear(year);
		}
		}
		setMonth(month);
	}
	
	/**
	 * No range check: any int is stored and forwarded. PropertyChangeSupport sends no event when
	 * the old and new values are equal.
	 */
	public final void setMonth (int newMonth){
		int oldMonth = month;
		month = newMonth;
		if (dayChooser != null){
			dayChooser.setMonth(month);
		}
		support.firePropertyChange("month",oldMonth, month);
	}
	
	public int getMonth(){
		return month;
	}
	
	public final void setDayChooser (CTDayChooser dayChooser) {
		if (dayChooser == null)
			throw new IllegalArgumentException();
		this.dayChooser = dayChooser;
	}
	
	public final void setYearChooser (CTYearChooser yearChooser){
		if (yearChooser == null)
			throw new IllegalArgumentException();
		
		this.yearChooser = yearChooser;
	}
	
	public void addPropertyChangeListener (PropertyChangeListener listener){
		support.addPropertyChangeListener(listener);
	}
	
}

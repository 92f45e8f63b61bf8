/*
 * Holds a year, starting at the current one, and on each change forwards it to the day chooser,
 * then fires a "year" property event.
 */
package com.caldazo.sm.gui.monitor.detail.historical.menu.date;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Calendar;

public class CTYearChooser {

	private int year;
	private CTDayChooser dayChooser;
	protected PropertyChangeSupport support = null;
	
	
	public CTYearChooser (CTDayChooser dayChooser){
		support = new PropertyChangeSupport (this);
		// Must precede setYear so the initial year reaches the day chooser.
		setDayChooser(dayChooser);
		Calendar calendar = Calendar.getInstance();
		setYear (calendar.get(Calendar.YEAR));
	}
	
	public final void setYear (int newYear){
		int oldYear = year;
		year = newYear;
		if (dayChooser!=null){
			dayChooser.setYear(newYear);
		}
		// Listeners get the old and new year. Nothing is sent if they are equal.
		support.firePropertyChange("year", oldYear, year);
	}
	
	public void addPropertyChangeListener (PropertyChangeListener listener){
		support.addPropertyChangeListener(listener);
	}

	public int getYear (){
		return year;
	}
	
	public final void setDayChooser (CTDayChooser dayChooser){
		if (dayChooser == null)
			throw new IllegalArgumentException();
		this.dayChooser =  dayChooser;
	}
	
}

/*
 * Builds a side-by-side pair of titled sections, start and end, each holding a calendar above a
 * time panel. It returns each bound as the calendar's instant plus the time panel's
 * hour-and-minute offset, in epoch milliseconds.
 */
package com.caldazo.sm.gui.monitor.detail.historical.menu.date;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTitlePanel;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalBundle;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Date;

import javax.swing.BorderFactory;

public class IntervalPanel extends CTPanel {

	private CTCalendar start = new CTCalendar ();
	private CTCalendar end = new CTCalendar ();
	private CTTimePanel endTime = new CTTimePanel ();
	private CTTimePanel startTime = new CTTimePanel ();
	private Date min = null, max = null;
	
	public IntervalPanel (Date min,Date max){
		super ();
		this.max = max;
		this.min = min;
		initialize ();
	}
	
	private void initialize (){
		// One row with two columns and 3-pixel gaps puts the start section left and the end
		// section right.
		setLayout (new GridLayout(1,2,3,3));
		setBorder (BorderFactory.createEmptyBorder(3,3,0,0));
		String tmp = HistoricalBundle.getString("custom.dialog.title.start");
		CTTitlePanel startPanel = new CTTitlePanel (tmp);
		CTPanel tmpStart = new CTPanel (new BorderLayout());
		tmpStart.add (start,BorderLayout.CENTER);
		tmpStart.add (startTime,BorderLayout.SOUTH);
		startPanel.setSelected(false);
		startPanel.setContent(tmpStart);
		start.setBorder(null);
		
		tmp = HistoricalBundle.getString("custom.dialog.title.end");
		CTTitlePanel endPanel = new CTTitlePanel (tmp);
		CTPanel tmpEnd = new CTPanel (new BorderLayout());
		tmpEnd.add (end,BorderLayout.CENTER);
		tmpEnd.add (endTime,BorderLayout.SOUTH);
		endPanel.setSelected(false);
		endPanel.setContent(tmpEnd);
		end.setBorder(null);
		
		add(startPanel);
		add(endPanel);
		// The limits are applied only when both bounds are given. If either is null, neither
		// calendar is limited.
		if (min!=null && max!=null){
			start.setMinDate(min);
			start.setMaxDate(max);
			end.setMinDate(min);
			end.setMaxDate(max);
		}
	}
	
	/**
	 * Returns current start date + hours and minutes selection. 
	 */
	public long getStartTime (){
		// Example: a time panel set to 08:15 adds 29,700,000 ms to whatever instant the start
		// calendar holds.
		long date = start.getCalendar().getTime().getTime();
		long offset = startTime.getTime();
		return date+offset;
		
	}
	
	/**
	 * Returns current end date + hours and minutes selection.
	 */
	public long getEndTime (){
		// This bound is computed independently of the start, so nothing here keeps it after the
		// start.
		return (end.getCalendar().getTime().getTime()+endTime.getTime());
	}
		
}

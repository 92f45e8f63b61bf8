/*
 * Lays out an hour spinner and a minute spinner in a left-aligned row, each followed by a unit
 * label. It reports the chosen time of day as a millisecond offset.
 */
package com.caldazo.sm.gui.monitor.detail.historical.menu.date;

import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.text.CTBoundedNumericDocument;
import com.caldazo.gui.form.CTPanel;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class CTTimePanel extends CTPanel {

	/**
	 * Hours start at 12 and step by 1 within 0..23. Minutes start at 0 within 0..59.
	 */
	protected SpinnerModel hoursModel = new SpinnerNumberModel(12, 0, 23, 1);
	protected JSpinner hours = new JSpinner(hoursModel);
	protected SpinnerModel minutesModel = new SpinnerNumberModel(0,0,59,1);
	protected JSpinner minutes = new JSpinner(minutesModel);
	
	
	public CTTimePanel (){
		super();
		initialize();
	}
	
	public void initialize (){
		setLayout(new FlowLayout (FlowLayout.LEFT));
		add(hours);
		add(new CTLabel("h"));
		add(minutes);
		add(new CTLabel("m"));
		
		hours.setPreferredSize(new Dimension(40,21));
		minutes.setPreferredSize(new Dimension(40,21));
		
		// The cast assumes the spinner still uses a JSpinner.DefaultEditor. The replacement
		// document bounds typed text to the same range as the model.
		JFormattedTextField hoursTextField = ((JSpinner.DefaultEditor)hours.getEditor()).getTextField(); 
		hoursTextField.setDocument(new CTBoundedNumericDocument(new Integer (0), new Integer (23)));
		
		JFormattedTextField minutesTextField = ((JSpinner.DefaultEditor)minutes.getEditor()).getTextField(); 
		minutesTextField.setDocument(new CTBoundedNumericDocument(new Integer (0), new Integer (59)));
	}
	
	public long getTime (){
	int h = ((Integer) hours.getValue()).intValue();
	int m = ((Integer) minutes.getValue()).intValue();
	// Example: 13 h 30 m gives 13*3600000 + 30*60000 = 48,600,000 ms. The maximum, 23 h 59 m, is
	// 86,340,000, so int arithmetic does not overflow.
	return (h*3600000)+(m*60000);
	}
}

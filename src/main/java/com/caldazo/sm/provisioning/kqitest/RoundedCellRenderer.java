package com.caldazo.sm.provisioning.kqitest;

import com.caldazo.sm.provisioning.ui.table.NumberCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JTable;

/** 
 * Cell renderer which draws numbers with 4 rounded digits
 * It also draws rows with alternating background colors and invalid values in an error color
 */

public class RoundedCellRenderer extends NumberCellRenderer
{	
	static Color errorColor = new Color(204, 0, 0);

	public RoundedCellRenderer()
	{
		super();
		setHorizontalAlignment(RIGHT);

	}

	/** Set textual representation of value, to be called by the children value setter */
	protected void setValue(Object v)
	{
		// check reflection type is the good one
		if (!(v instanceof Double)) {
			
			// Anything that is not a Double, including null, is shown as "NaN" in the error color.
			setText("NaN");
			setForeground(errorColor);
			return ;
		}

		double d = ((Double) v).doubleValue();
		
		// NaN and infinite values get the same marker as a wrong type.
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			setText("NaN");
			setForeground(errorColor);
			return;
		}

		// round to 4 decimal digits
		d = Math.round(d * 10000) / 10000.0;

		// Example: 2.71828 becomes round(27182.8) = 27183, divided by 10000.0 gives 2.7183.
		this.setText(Double.toString(d));
	}
	
	public Component getTableCellRendererComponent(
	           JTable table, Object value,
	           boolean isSelected, boolean hasFocus,
	           int row, int column)
	{
		// The colors below are set after the superclass call and override whatever it set.
		Component cp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (!isSelected) 
		{
			// Unselected odd rows get the highlight background, and even rows get the window
			// background.
			if ((row % 2) == 1)
			{
				this.setBackground(SystemColor.controlHighlight);
				this.setForeground(SystemColor.textText);
			}
			else
			{
						
				this.setBackground(SystemColor.window);
				this.setForeground(SystemColor.textText);            	
			}
		}
		else 
		{
			this.setBackground(SystemColor.textHighlight);
			this.setForeground(SystemColor.textHighlightText);
		}

		// The row colors above replace the foreground, so the error color is applied again last.
		if (!(value instanceof Double)) {
			setForeground(errorColor);
		}
		else {
			double d = ((Double) value).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d))
				setForeground(errorColor);
		}

		return cp;
	}

}

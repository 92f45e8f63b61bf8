package com.caldazo.sm.provisioning.kqitest;

import com.caldazo.sm.provisioning.ui.table.NumberCellRenderer;

/** 
 * Cell renderer which draws numbers as a percentage rounded to 4 decimal digits, with a percent symbol.
 */

public class PercentCellRenderer extends NumberCellRenderer
{	
    public PercentCellRenderer( ) 
    {
    	super();
		setHorizontalAlignment(LEFT);
		
    }
            
    /** Set textual representation of value, to be called by the children value setter */
    protected void setValue(Object v)
    {
    	// Empty cells are drawn blank; any Number value is accepted.
    	if (v == null) { this.setText(""); return; }
    	double d = ((Number)v).doubleValue();
    	
    	// round to 4 decimal digits, and convert to a percent
    	d = Math.round( d *1000000) / 10000.0;
    	
    	// Example: 0.1234567 becomes round(123456.7) = 123457, divided by 10000.0 gives 12.3457,
    	// shown as "12.3457 %".
    	this.setText(Double.toString(d)+" %");  
    }
}

/*
 * Renders a numeric fraction as a percentage rounded to two decimals, followed by a percent sign.
 * Null shows an empty cell, and Float values get an extra marker after the percent sign.
 */
package com.caldazo.sm.provisioning.kqimodeleditor;

import javax.swing.SwingConstants;

import com.caldazo.sm.provisioning.ui.table.NumberCellRenderer;

// =============================================================================
public class PercentCellRenderer extends NumberCellRenderer
// =============================================================================
{
	// =========================================================================
	public PercentCellRenderer ()
	// =========================================================================
	{
		// The text is aligned left, which overrides the alignment NumberCellRenderer uses.
		setHorizontalAlignment (SwingConstants.LEFT);
	}

	// =========================================================================
	protected void setValue (Object v)
	// =========================================================================
	{
		if (v == null)
		{
			setText ("");
			return;
		}

		// The suffix is built before the type check so that the Float branch can extend it.
		String appendPercent = " %";
		double d = 0;
		// Float values are still shown but are marked "(Not used)". Any other Number is shown as
		// it is.
		if (v instanceof Float)
		{
			appendPercent+= " (Not used)";
			d = ((Float)v).doubleValue ();
		}
		else
			d = ((Number)v).doubleValue ();

		// The value is scaled to percent and rounded to two decimals: 0.1234 gives 1234 after
		// Math.round, then 12.34, shown as "12.34 %". A Float 0.5 shows as "50.0 % (Not used)".
		d = Math.round (d * 10000.0) / 100.0;
		
		setText (Double.toString (d) + appendPercent);
	}
}

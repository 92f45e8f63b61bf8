package com.caldazo.sm.sqm.formula;

import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

/**
 * A formula helper which remembers the series name (called selected)
 * which satisifies the condition (or computation) performed by the helper.
 */
public abstract class SelectorFormulaHelper extends VectorFormulaHelper
{
	private StringBuffer selected = new StringBuffer();
	
	protected void setSelected(String name)
	{
		if(name == null)
		{
			// A null name clears the selection instead of appending the text "null".
			name = "";
		}
		selected.replace(0, selected.length(), name);
	}

	protected void addSelected(String name)
	{
		if(selected.length() == 0)
		{
			selected.append(name);
		}
		else
		{
			// Several selections build a list, for example "a" then "b" gives "a, b".
			selected.append(", ");
			selected.append(name);
		}
	}

	public void populateResult(IndicatorSnapshotDetails ind)
	{
		super.populateResult(ind);
		// Runs after the base weight check, so no info is appended when there is no result.
		ind.appendComputationInfo(selected.toString());
	}
	
	public String toString()
	{
		StringBuffer buffer = new StringBuffer("Selected=");
		buffer.append(selected).append(". ");
		buffer.append(super.toString());
		return buffer.toString();
	}
	
	public void clear()
	{
		super.clear();
		// A new buffer is used rather than emptying the old one.
		selected = new StringBuffer();
	}
}

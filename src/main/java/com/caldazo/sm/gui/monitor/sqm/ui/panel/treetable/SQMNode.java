/*
 * Base node for the SQM tree table: stores a display name, returns itself for column 0 and null
 * for other columns, and orders nodes by name.
 */
package com.caldazo.sm.gui.monitor.sqm.ui.panel.treetable;

import com.caldazo.sm.gui.monitor.treetable.MapEntityNode;

public abstract class SQMNode extends MapEntityNode implements Comparable
{
	protected String name = null;

	public SQMNode(String name)
	{
		this.name = name;
	}

    public int compareTo(Object value)
    {
        SQMNode tmp = (SQMNode)value;

        return name.compareTo(tmp.name);
    }

	public Object getValueAt(int column)
	{
		switch(column)
		{
			case 0:
			{
				return this;
			}

			default:
			{
				return null;
			}
		}
	}

	public String toString()
	{
		return name;
	}
}

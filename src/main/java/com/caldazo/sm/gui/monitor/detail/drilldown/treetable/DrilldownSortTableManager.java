/*
 * Holds the sort column and direction for a drilldown tree table and wires its header: a
 * CTSortHeaderRenderer reads this state, and a DrilldownSortTableListener replaces any
 * CTSortTreeTableListener as the click handler.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown.treetable;

import com.caldazo.gui.control.table.CTSortHeaderRenderer;
import com.caldazo.gui.control.table.CTSortTable;
import com.caldazo.gui.control.table.CTSortTableModel;
import com.caldazo.sm.gui.monitor.treetable.CTSortTreeTableListener;

import java.awt.event.MouseListener;

import javax.swing.table.JTableHeader;

public class DrilldownSortTableManager implements CTSortTable
{
	/**
	 * Starts ascending, and sortedIndex -1 means no column is sorted yet, so the first click on a
	 * column sorts it ascending and a second click on the same column sorts it descending.
	 */
	private boolean ascending = true;
	private int sortedIndex = -1;

	public DrilldownSortTableManager(DrilldownTreeTable table,
										CTSortTableModel sortModel)
	{
		JTableHeader theader = table.getTableHeader();
		CTSortHeaderRenderer hrenderer = new CTSortHeaderRenderer(this);
		theader.setDefaultRenderer(hrenderer);

		MouseListener[] mListeners = theader.getMouseListeners();
		
		// Removing the tree-table sort listener leaves the drilldown listener as the only one of
		// the two that sorts on a header click.
		for(int i = 0; i< mListeners.length; i++){
			MouseListener m = mListeners[i];
			if(m instanceof CTSortTreeTableListener){
				theader.removeMouseListener(m);
			}
		}
		
		theader.addMouseListener(
		  new DrilldownSortTableListener(table, this, sortModel)
		);
	}

	public void setSortedColumnAscending(boolean value)
	{
		this.ascending = value;
	}

	public boolean isSortedColumnAscending()
	{
		return this.ascending;
	}

	public void setSortedColumnIndex(int index)
	{
		this.sortedIndex = index;
	}

	public int getSortedColumnIndex()
	{
		return this.sortedIndex;
	}
}

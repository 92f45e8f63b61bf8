/*
 * Handles clicks on the drilldown table header: a click on a sortable column records the column
 * and direction in the shared CTSortTable and sorts the CTSortTableModel. Clicking the column that
 * is already sorted flips the direction, and clicking another column keeps the current direction.
 * The constructor also attaches a SortHeaderMotionListener to the header.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown.treetable;

import com.caldazo.gui.control.table.CTSortTable;
import com.caldazo.gui.control.table.CTSortTableModel;
import com.caldazo.gui.control.table.SortHeaderMotionListener;
import com.caldazo.sm.gui.monitor.treetable.MonitorTreeTable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

public final class DrilldownSortTableListener extends MouseAdapter
{
	private CTSortTable sort = null;
	private CTSortTableModel sortModel = null;
	private MonitorTreeTable table = null;
	
	public DrilldownSortTableListener(MonitorTreeTable table,CTSortTable sort, CTSortTableModel sortModel)
	{
		this.table = table;
		this.sort = sort;
		this.sortModel = sortModel;
		
		this.table.getTableHeader().addMouseMotionListener(
			new SortHeaderMotionListener(table, sortModel)
		);
	}
	
	
	public void mouseClicked(MouseEvent evt)
	{
		TableColumnModel colModel = table.getColumnModel();
		
		Object root = table.getTreeTableEntityModel().getRoot();
		
		JTree tree = table.getTree();
		
		Enumeration en = null;
		if(root != null && tree != null){
			en = tree.getExpandedDescendants(new TreePath(root));
		}
		
		// Maps the click's x position to a view column and then to the model column that sorting
		// uses, so reordered columns still sort the right data.
		int index  = colModel.getColumnIndexAtX(evt.getX());
		int modelIndex = table.convertColumnIndexToModel(index);
		
		// Without a model passed in, the table's own model is used and must be a CTSortTableModel.
		if (sortModel == null)
			sortModel = (CTSortTableModel) table.getModel();
		
		if (sortModel.isSortable(modelIndex))
		{
			if (modelIndex == sort.getSortedColumnIndex())
				sort.setSortedColumnAscending(!sort.isSortedColumnAscending());
			sort.setSortedColumnIndex(modelIndex);
			
			sortModel.sortColumn(modelIndex, sort.isSortedColumnAscending());
			
			// Leaves the column order unchanged; a Swing DefaultTableColumnModel still fires a
			// column-moved event for such a move.
			table.getColumnModel().moveColumn(0, 0);
			
		}
	}
}

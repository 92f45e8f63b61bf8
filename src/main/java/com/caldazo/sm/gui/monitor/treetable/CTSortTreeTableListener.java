/*
 * Handles mouse clicks on a MonitorTreeTable by sorting the column under the pointer while keeping
 * the tree's expanded rows. The click's x position is mapped to a model column; if that column is
 * sortable, clicking it again flips the direction while a new column keeps the current one, the
 * model is sorted, and the paths that were expanded before the sort are expanded again.
 */
package com.caldazo.sm.gui.monitor.treetable;

import com.caldazo.gui.control.table.CTSortTable;
import com.caldazo.gui.control.table.CTSortTableModel;
import com.caldazo.gui.control.table.SortHeaderMotionListener;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

public final class CTSortTreeTableListener extends MouseAdapter {

	private CTSortTable sort = null;
	private CTSortTableModel sortModel = null;
	private MonitorTreeTable table = null;

	/**
	 * 
	 * @param table
	 * @param sort
	 * @param sortModel
	 */
	public CTSortTreeTableListener(MonitorTreeTable table, CTSortTable sort,
			CTSortTableModel sortModel) {
		this.table = table;
		this.sort = sort;
		this.sortModel = sortModel;

		/*
		 * Adds sort memory mouse listener
		 */
		this.table.getTableHeader().addMouseMotionListener(
				new SortHeaderMotionListener(table, sortModel));
	}

	/**
	 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
	 * @param event -
	 *            Mouse Event
	 */
	@Override
	public void mouseClicked(MouseEvent event) {

		TableColumnModel colModel = table.getColumnModel();
		Enumeration expanded = null;
		Object root = table.getTreeTableEntityModel().getRoot();
		JTree tree = table.getTree();

		if (root != null && tree != null) {
			// Taken before sorting; JTree returns null when the root path is not expanded, which
			// the restore step checks for.
			expanded = tree.getExpandedDescendants(new TreePath(root));
		}

		int index = colModel.getColumnIndexAtX(event.getX());
		int modelIndex = table.convertColumnIndexToModel(index);

		// Sortable columns only
		if (sortModel == null) {
			// If no model was passed to the constructor, the table's own model is cast on the
			// first click and kept for later clicks.
			sortModel = (CTSortTableModel) table.getModel();
		}

		if (sortModel.isSortable(modelIndex)) {
			// For example, while column 2 is sorted ascending, a click on column 3 sorts it
			// ascending and a second click on column 3 sorts it descending.
			if (modelIndex == sort.getSortedColumnIndex()) {
				sort.setSortedColumnAscending(!sort.isSortedColumnAscending());
			}
			sort.setSortedColumnIndex(modelIndex);
			sortModel.sortColumn(modelIndex, sort.isSortedColumnAscending());

			// Restore expanded paths
			if (expanded != null) {
				TreePath path = null;
				while (expanded.hasMoreElements()) {
					path = (TreePath) expanded.nextElement();
					tree.expandPath(path);
				}
			}

			table.getColumnModel().moveColumn(0, 0);
		}
	}

}

package com.caldazo.sm.gui.monitor.sqm.ui.panel.treetable;

import com.caldazo.sm.gui.monitor.treetable.MonitorTreeTable;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public class SQMTreeTable extends MonitorTreeTable implements TreeModelListener
{
	/**
	 * Creates a new instance of SQMTreeTable
	 */
	public SQMTreeTable(SQMTreeTableModel model)
	{
		super(model);

		// Rows are 25 pixels high, giving space for the node icons.
		setRowHeight(25);

		addMouseListener(new SQMTreeTableListener(this));

		// Column size
		getColumnModel().getColumn(1).setPreferredWidth(90);

		// User can reorder table columns
		getTableHeader().setReorderingAllowed(true);

		// Register as tree model listener
		model.addTreeModelListener(this);
	}

	// Implements TreeModelListener methods

	public void treeNodesChanged(TreeModelEvent e)
	{
	}

	public void treeNodesInserted(TreeModelEvent e)
	{
		// New rows are made visible by expanding their parent path; the "later" call suggests it
		// runs after the model finishes updating.
		expandAndShowLater(e.getTreePath());
	}

	public void treeNodesRemoved(TreeModelEvent e)
	{
	}

	public void treeStructureChanged(TreeModelEvent e)
	{
	}
}

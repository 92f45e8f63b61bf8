/*
 * Sets up a single-selection table over a CTBasicTableModel whose headers come from
 * ConnectionTableColumns, with 20-pixel rows, a fixed column order and ObjectCellRenderer drawing
 * every Object cell.
 */
package com.caldazo.sm.slm.service.ui.status;

import com.caldazo.gui.control.CTTable;
import com.caldazo.sm.slm.ui.control.table.CTBasicTableModel;
import com.caldazo.sm.slm.ui.control.table.ObjectCellRenderer;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * A UI table for presenting the status of server connections.
 * 
 */
public class ConnectionTable extends CTTable {
	
	public ConnectionTable() {
		initialise();
	}
	
	protected void initialise() {

		String[] columns = ConnectionTableColumns.getColumnNames();
		CTBasicTableModel model = new CTBasicTableModel(columns);
		super.setModel(model);
		
		super.setRowHeight(20);
		// Reordering is blocked so view column 1 always stays the status column that
		// ConnectionTableEntity's column 1 feeds.
		super.getTableHeader().setReorderingAllowed(false);
		
		// Index 1 is the second header, Connection Status, which is held to at most 150 pixels
		// wide.
		TableColumn column = super.getColumnModel().getColumn(1);
		column.setPreferredWidth(150);
		column.setMaxWidth(150);
		
		super.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		super.setDefaultRenderer(Object.class, new ObjectCellRenderer());
	}

}

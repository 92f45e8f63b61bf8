/*
 * Table for a recovery tab, backed by a CTBasicTableModel with the three localized columns. The
 * status column is capped at 150 pixels, headers cannot be dragged to reorder, at most one row is
 * selectable, and Object cells use ObjectCellRenderer.
 */
package com.caldazo.sm.slm.service.ui.recovery;

import com.caldazo.gui.control.CTTable;
import com.caldazo.sm.slm.ui.control.table.CTBasicTableModel;
import com.caldazo.sm.slm.ui.control.table.ObjectCellRenderer;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class ServiceRecoveryTable extends CTTable {

	public ServiceRecoveryTable() {
		initialise();
	}

	protected void initialise() {
		String[] columnNames = ServiceRecoveryColumns.getColumnNames();
		CTBasicTableModel model = new CTBasicTableModel(columnNames);

		// inicializamos la tabla
		super.setModel(model);
		super.setRowHeight(20);
		super.getTableHeader().setReorderingAllowed(false);

		// ajustamos el tamaño de la columna de estado
		TableColumn column = super.getColumnModel().getColumn(1);
		column.setPreferredWidth(150);
		column.setMaxWidth(150);
		super.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// renderer de texto por defecto
		super.setDefaultRenderer(Object.class, new ObjectCellRenderer());
	}
}

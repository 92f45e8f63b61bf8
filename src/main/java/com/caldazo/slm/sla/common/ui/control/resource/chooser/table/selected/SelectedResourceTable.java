/*
 * Swing table listing the resources already chosen, backed by a GlazedLists EventTableModel. The
 * constructor locks column order, allows row selection only (several ranges at once) and puts
 * ResourceNameCellRenderer on the first column; setModel puts that renderer back after a model
 * swap. The inner renderer and editor draw a management-policy cell as a combo box for group
 * entities and as a fixed label for plain resources. The policy strings declared here are the same
 * values SelectedResourceTableFormat.setColumnValue compares an edited cell against.
 */
package com.caldazo.slm.sla.common.ui.control.resource.chooser.table.selected;

import ca.odell.glazedlists.swing.EventTableModel;

import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTable;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.ResourceChooserBundle;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.filter.ResourceListEntity;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.table.ResourceNameCellRenderer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class SelectedResourceTable extends CTTable {
	/**
	 * Declared before the strings below because static fields initialize in textual order and
	 * those strings read from this bundle.
	 */
	private static final CTUILocalResource bundle =  ResourceChooserBundle.getUILocalResource();
	public static final String RESOURCE_AS_ITSELF = bundle.loadString("slac.resource.manage.policy.resource.itself");
	public static final String GROUP_AS_ITSELF = bundle.loadString("slac.resource.manage.policy.group.itself");
	public static final String GROUP_AS_INSTANCE = bundle.loadString("slac.resource.manage.policy.group.instance");
	
	/**
	 * The model must have at least one column, otherwise getColumn(0) throws.
	 */
	public SelectedResourceTable(EventTableModel model) {
		super(model);
		this.setColumnSelectionAllowed(false);
		this.setCellSelectionEnabled(false);
		this.setRowSelectionAllowed(true);
		this.setRowHeight(19);
		this.getTableHeader().setReorderingAllowed(false);
		this.getTableHeader().setResizingAllowed(true);
		this.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		TableColumn col = getColumnModel().getColumn(0);
		col.setCellRenderer(new ResourceNameCellRenderer());
	}
	
	/**
	 * Drops selection requests outside the table: on an empty table, or with 3 rows and rowIndex 3
	 * or -1, the call does nothing instead of reaching JTable.
	 */
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle,
			boolean extend) {
		try {
			int rowCount = this.getRowCount();
			if (rowCount > 0) {
				// The row is checked against the row count and the column against the column count.
				if (rowIndex >= 0 && rowIndex < rowCount && columnIndex >= 0
						&& columnIndex < getColumnCount()) {
					super.changeSelection(rowIndex, columnIndex, toggle, extend);
				}
			}

		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}
	
	@Override
	public void setModel(TableModel model) {
		super.setModel(model);
		// The new model can bring a rebuilt column model, so column 0 gets the name renderer
		// again.
		TableColumn col = getColumnModel().getColumn(0);
		col.setCellRenderer(new ResourceNameCellRenderer());
	}
	
	/**
	 * Shares one combo box across every cell it paints; its item order makes index 0 mean
	 * GROUP_AS_ITSELF and index 1 mean GROUP_AS_INSTANCE.
	 */
	private final class ManagementCellRenderer extends DefaultTableCellRenderer {
		private JComboBox comboBox;

		public ManagementCellRenderer() {
			comboBox = new CTComboBox();
			comboBox.setBorder(BorderFactory.createEmptyBorder());
			comboBox.addItem(GROUP_AS_ITSELF);
			comboBox.addItem(GROUP_AS_INSTANCE);
		};

		public Component getTableCellRendererComponent(JTable t, Object value,
				boolean isSelected, boolean hasFocus, int row, int col) {
			// A null value paints as a plain blank cell.
			if (value == null) {
				super
						.getTableCellRendererComponent(t, value, isSelected,
								hasFocus, row, col);
				return this;
			}
			ResourceListEntity thisentity = (ResourceListEntity) value;
			// For a group, the combo shows its current policy, picked by isInstance, and takes the
			// table's selection or normal colors.
			if (thisentity.isGroup()) {
				if (thisentity.isInstance()) {
					comboBox.setSelectedIndex(1);
				} else {
					comboBox.setSelectedIndex(0);
				}
				if (isSelected) {
					comboBox.setBackground(t.getSelectionBackground());
					comboBox.setForeground(t.getSelectionForeground());
				} else {
					comboBox.setBackground(t.getBackground());
					comboBox.setForeground(t.getForeground());
				}
				return comboBox;
			} else {
				// A plain resource has only one possible policy, so the cell just shows that text.
				super
						.getTableCellRendererComponent(t, value, isSelected,
								hasFocus, row, col);
				this.setText(RESOURCE_AS_ITSELF);
				return this;
			}
		}

	}

	/**
	 * DefaultCellEditor reads its value from the given combo box, so when editing stops, the
	 * selected policy string is what reaches the table format.
	 */
	private final class ManagementCellEditor extends DefaultCellEditor {
		private JComboBox comboBox;
		private CTLabel resourceLabel;

		public ManagementCellEditor(JComboBox box) {
			super(box);
			comboBox = box;
			comboBox.setBorder(BorderFactory.createEmptyBorder());
			comboBox.addItem(GROUP_AS_ITSELF);
			comboBox.addItem(GROUP_AS_INSTANCE);
			resourceLabel = new CTLabel(RESOURCE_AS_ITSELF);
			// Labels are not opaque by default; without this, the background colors set below
			// would not show.
			resourceLabel.setOpaque(true);
		}
		
		public Component getTableCellEditorComponent(JTable t, Object value,
				boolean isSelected, int row, int col) {

			// Expects a non-null ResourceListEntity; non-group entities get the label, which only
			// displays the single resource policy.
			ResourceListEntity thisentity = (ResourceListEntity) value;
			if (thisentity.isGroup()) {
				if (thisentity.isInstance()) {
					comboBox.setSelectedIndex(1);
				} else {
					comboBox.setSelectedIndex(0);
				}
				if (isSelected) {
					comboBox.setBackground(t.getSelectionBackground());
					comboBox.setForeground(t.getSelectionForeground());
				} else {
					comboBox.setBackground(t.getBackground());
					comboBox.setForeground(t.getForeground());
				}
				return comboBox;
			} else {
				if (isSelected) {
					resourceLabel.setBackground(t.getSelectionBackground());
					resourceLabel.setForeground(t.getSelectionForeground());
				} else {
					resourceLabel.setBackground(t.getBackground());
					resourceLabel.setForeground(t.getForeground());
				}
				return resourceLabel;
			}
		}
	}
}

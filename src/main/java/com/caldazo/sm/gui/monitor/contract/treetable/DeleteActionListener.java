/*
 * Handles the delete action on the contract tree table. actionPerformed builds a confirmation
 * message listing the names of all selected rows and shows a yes/no dialog. Only on confirmation
 * does it call deleteSelectedRows. That method can also be called directly, without the dialog: it
 * hands the selected paths to the tree-table controller and then refreshes the container
 * controller two levels up.
 */
package com.caldazo.sm.gui.monitor.contract.treetable;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTChoiceDialog;
import com.caldazo.sm.gui.monitor.contract.panel.ContractBundle;
import com.caldazo.sm.gui.monitor.panel.ContainerController;
import com.caldazo.sm.gui.monitor.treetable.TableEntityNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

/**
 * Listener attached to the "Delete SLA ..." action activated by the user.
 */
class DeleteActionListener implements ActionListener {

	private ContractTreeTable table = null;

	/**
	 * Constructor
	 */
	protected DeleteActionListener(ContractTreeTable ctTable) {
		this.table = ctTable;
	}

	/**
	 * When triggerred and confirmed by the user, the selected rows are removed from the table.
	 */
	public void actionPerformed(ActionEvent e) {
		// Without a table or a selection, nothing happens and no dialog is shown.
		if (table != null) {
			TreePath[] paths = table.getTree().getSelectionPaths();
			if (paths == null) {
				return;
			}
			String MESSAGE = ContractBundle.getUILocalResource().loadString("action.delete.text");
			String TITLE = ContractBundle.getUILocalResource().loadString("action.delete.title");
			TableEntityNode entity;
			int len = paths.length;
			for (int i = 0; i < len; i++) {
				entity = (TableEntityNode) paths[i].getLastPathComponent();
				// Each selected row's column-0 value, its name, is appended. Names are separated
				// by ", " and the last one is followed by "?": rows A and B give the loaded text
				// followed by "A, B?".
				MESSAGE = new StringBuffer().append(MESSAGE).append(entity.getValueAt(0)).toString();
				if (i == len-1)
					MESSAGE = new StringBuffer().append(MESSAGE).append("?").toString();
				else
					MESSAGE = new StringBuffer().append(MESSAGE).append(", ").toString();
			}
			CTDesktopToolkit dtk = CTDesktopToolkit.getDesktopToolkit();
			CTChoiceDialog cdl = new CTChoiceDialog(dtk.getDesktopFrame());

			boolean ok = cdl.askYesNo(TITLE, MESSAGE);
			if (ok)
				deleteSelectedRows();
		}

	}

	/**
	 * Removes the selected rows from the table.
	 */
	protected void deleteSelectedRows() {
		// The selection is read again here, because callers that skip the dialog rely on this
		// method finding the rows itself.
		TreePath[] paths = table.getTree().getSelectionPaths();
		if (paths == null) {
			return;
		}
		table.getTreeTableController().removeNodes(paths);
		
		ContainerController cc = null;
		// The refresh goes to the grandparent controller so that the views above this table
		// reflect the removal.
		cc = table.getTreeTableController().getParentController().getParentController();
		cc.refresh();
	}
}

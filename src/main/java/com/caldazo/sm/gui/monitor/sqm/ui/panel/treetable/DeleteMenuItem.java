/*
 * Popup menu item that deletes the tree rows selected in an SQM tree table after a yes/no
 * confirmation, then starts the context save service. It listens to its own action events; each
 * selected path is removed through the table's model, and a parent left with no children is
 * removed too, so emptied categories disappear.
 */
package com.caldazo.sm.gui.monitor.sqm.ui.panel.treetable;

import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTChoiceDialog;
import com.caldazo.sm.gui.monitor.sqm.bundle.SQMBundle;
import com.caldazo.sm.gui.monitor.sqm.service.SaveContextService;
import com.caldazo.sm.gui.monitor.treetable.TableEntityNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

public final class DeleteMenuItem extends CTMenuItem implements ActionListener {
  private SQMTreeTable table = null;

  protected DeleteMenuItem(SQMTreeTable table) {
    super(SQMBundle.getString("sqm.action.delete"));

    this.table = table;
    this.addActionListener(this);
  }

  public void actionPerformed(ActionEvent event) {
    if (table != null) {
      deleteSelectedRows();
    }
  }

  protected void deleteSelectedRows() {
    TreePath[] selectedPaths = table.getTree().getSelectionPaths();
    // A null or empty selection returns before the confirmation dialog is shown, so nothing is
    // removed or saved.
    if (selectedPaths == null) return;
    if (selectedPaths.length <= 0) return;

    if (!confirmDeleteRow()) {
      return;
    }

    TreePath tmpPath = null;
    SQMTreeTableModel model = (SQMTreeTableModel) table.getTreeTableEntityModel();

    for (int index = 0; index < selectedPaths.length; index++) {
      tmpPath = selectedPaths[index];

      if (tmpPath != null) {
        model.removeNodeAt(tmpPath);

        // After removing a row, its parent (for example a category) is removed when it has no
        // children left; the cast assumes the parent is a TableEntityNode.
        tmpPath = tmpPath.getParentPath();

        if (tmpPath != null) {
          Object tmp = tmpPath.getLastPathComponent();
          if ((tmp != null) && (((TableEntityNode) tmp).getChildCount() == 0)) {
            model.removeNodeAt(tmpPath);
          }
        }
      }
    }

    // Save this context
    SaveContextService.startService();
  }

  protected boolean confirmDeleteRow() {
    CTDesktopToolkit tk = CTDesktopToolkit.getDesktopToolkit();
    CTChoiceDialog dialog = new CTChoiceDialog(tk.getDesktopFrame());
    String title = SQMBundle.getString("sqm.action.delete.confirm");
    String question = SQMBundle.getString("sqm.action.delete.question");

    return dialog.askYesNo(title, question);
  }
}

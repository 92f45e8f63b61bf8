package com.caldazo.sm.slm.ui.psheet;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.sm.slm.ui.activation.UIActivationData;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A property sheet opened on a node: <code>activate</code> builds the sheet on the node's data
 * in a dialog with a close button; subclasses size, title and show the dialog.
 */
public abstract class AbstractActivatableSheet {

  /** The dialog holding the sheet, built by <code>activate</code>. */
  protected CTDialog dialog = null;

  public AbstractActivatableSheet() {
  }

  /**
   * @return the sheet for the data
   */
  protected abstract GenericPropertySheet getPropertySheet(GenericPropertyDataModel dataModel);

  public void activate(UIActivationData data) {
    GenericPropertyDataModel model = new GenericPropertyDataModel(data.getActivationNode().getDataAccessor());
    GenericPropertySheet sheet = getPropertySheet(model);
    dialog = new CTDialog(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);
    dialog.getContentPane().add(sheet, BorderLayout.CENTER);
    CTButton close = CTButtonHelper.createButton("close");
    close.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dialog.closeDialog();
      }
    });
    CTCommandPanel commands = new CTCommandPanel();
    commands.add(close);
    dialog.getContentPane().add(commands, BorderLayout.SOUTH);
    dialog.getRootPane().setDefaultButton(close);
    dialog.pack();
    dialog.center();
  }
}

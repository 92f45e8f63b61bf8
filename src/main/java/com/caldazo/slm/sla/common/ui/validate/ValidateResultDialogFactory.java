/*
 * Keeps one non-modal result dialog per SLA class, created on the first getInstance call for that
 * class and reused afterwards from a static map. Each dialog wraps a ValidateResultPanel with
 * Clear and Close buttons. Clear empties the result tree; Close, and Escape pressed in the table,
 * empty it and close the dialog, so a reused dialog opens empty. updateDialog hands new results
 * straight to the panel, which adds them to whatever the tree already holds.
 */
package com.caldazo.slm.sla.common.ui.validate;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.slm.sla.common.ui.validate.treetable.SlaBaseValidateNode;
import com.jgoodies.forms.builder.ButtonBarBuilder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Keeps one validation result dialog per SLA type.
 */
public final class ValidateResultDialogFactory extends CTDialog {

  /**
   * Last dialog returned by getInstance; it is overwritten on every call, so it only reflects the
   * most recent SLA type asked for.
   */
  private  static ValidateResultDialogFactory instance = null;
  private  ValidateResultPanel validateResultPanel;
  /**
   * Maps an SLA Class to its dialog. Entries are only added, never removed, so each type's dialog
   * and its tree stay alive for as long as the class is loaded.
   */
  private static HashMap dialogs = new HashMap();

  private ValidateResultDialogFactory() {
    // Owned by the desktop frame and non-modal, so the user can keep working while results are on
    // screen.
    super(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), false);

    super.getContentPane().remove(getLogoPanel());

    CTPanel internalPanel = new CTPanel(new BorderLayout());

    // Get bundle
    CTUILocalResource bundle = ValidateBundle.getUILocalResource();

    // Close button.
    final CTButton closeButton = new CTButton(
        bundle.loadString("validate.dialog.button.close"));
    closeButton.setEnabled(true);
    closeButton.addActionListener(
        new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
          // The tree is emptied before closing so that the next show of this reused dialog does
          // not still list old rows.
          validateResultPanel.removeChildren(validateResultPanel.root);
          closeDialog();
        }
      }
    );

    // Clear button.
    final CTButton clearButton = new CTButton(
        bundle.loadString("validate.dialog.button.clear"));
    clearButton.setEnabled(true);
    clearButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            validateResultPanel.removeChildren(validateResultPanel.root);
          }
        }
    );

    // Validate treetable panel.
    validateResultPanel = new ValidateResultPanel();
    validateResultPanel.table.addKeyListener(new KeyAdapter(){
      public void keyPressed(KeyEvent event) {
                // Compares the typed character with the Escape key code; both are 27, so this
                // catches the Escape key.
                if (event.getKeyChar() == KeyEvent.VK_ESCAPE)
        {
          validateResultPanel.removeChildren(validateResultPanel.root);
          closeDialog();
        }

                     }
     });
     internalPanel.add(validateResultPanel,BorderLayout.CENTER);

    // Add button panel.
    ButtonBarBuilder builder = new ButtonBarBuilder();
    builder.addGlue();
    builder.addGriddedButtons(
        new JButton[] {clearButton, closeButton});
    JPanel panel = builder.getPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
    internalPanel.add(panel, BorderLayout.SOUTH);

    internalPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    getContentPane().add(internalPanel, BorderLayout.CENTER);

    setTitle(bundle.loadString("validate.dialog.title"));

    pack();
    center();
  }

  public static ValidateResultDialogFactory getInstance(Class slaType) {
    // An unseen class gets a new dialog; two calls with the same class return the same dialog,
    // whose tree keeps earlier results until cleared.
    if (dialogs.get(slaType) == null) {
      instance = new ValidateResultDialogFactory();
      dialogs.put(slaType, instance);
    } else {
      instance = (ValidateResultDialogFactory) dialogs.get(slaType);
    }

    return instance;
  }


    public void updateDialog(List valResult,
                            SlaBaseValidateNode[] slaNodes) {
        // The boolean the panel returns, which says whether an invalid SLA was added, is dropped
        // here.
        validateResultPanel.update(valResult, slaNodes);
    }
}

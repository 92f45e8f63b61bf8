package com.caldazo.gui.wizard;

import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.wizard.event.CTWizardListener;
import com.caldazo.gui.wizard.spi.CTWizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * A dialog around a wizard; it closes when the wizard finishes or is cancelled (closing the
 * dialog cancels the wizard).
 */
public class CTWizardDialog extends CTDialog implements CTWizardListener {

  private final CTWizard wizard;
  private boolean ended = false;

  public CTWizardDialog(Frame owner, CTWizard wizard, boolean modal) {
    super(owner, modal);
    this.wizard = wizard;
    build();
  }

  public CTWizardDialog(Dialog owner, CTWizard wizard, boolean modal) {
    super(owner, modal);
    this.wizard = wizard;
    build();
  }

  /**
   * Creates a wizard dialog owned by the window of a component.
   */
  public static CTWizardDialog createInstance(Component c, CTWizard wizard, boolean modal) {
    // c may itself be a window. With no window, or one that is neither a Dialog nor a Frame, the
    // owner is null.
    Window w = c == null ? null : (c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c));
    if (w instanceof Dialog)
      return new CTWizardDialog((Dialog) w, wizard, modal);
    // Casting null to Frame picks the Frame constructor.
    return new CTWizardDialog((Frame) (w instanceof Frame ? w : null), wizard, modal);
  }

  private void build() {
    // The wizard's view takes the place of the logo panel that CTDialog adds.
    getContentPane().remove(getLogoPanel());
    getContentPane().add(wizard.getWizardView(), BorderLayout.CENTER);
    wizard.addWizardListener(this);
  }

  /**
   * ended keeps closing the window after a finish or a cancel from firing a second cancellation.
   */
  public void closeDialog() {
    if (!ended) {
      // the window was closed: the wizard is cancelled
      ended = true;
      // Only CTDefaultWizard exposes fireCancelled; other wizards get no event when the window
      // closes.
      if (wizard instanceof CTDefaultWizard)
        ((CTDefaultWizard) wizard).fireCancelled();
    }
    super.closeDialog();
  }

  public void wizardCancelled(CTWizard wizard) {
    ended = true;
    // super.closeDialog skips the override above, so closing here fires nothing again.
    super.closeDialog();
  }

  public void wizardFinished(CTWizard wizard) {
    ended = true;
    super.closeDialog();
  }

  public void wizardChanged(CTWizard wizard) {
  }
}

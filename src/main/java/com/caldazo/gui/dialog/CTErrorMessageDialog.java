package com.caldazo.gui.dialog;

import java.awt.Frame;

/**
 * A message dialog for errors: the details of the exception can be shown.
 */
public class CTErrorMessageDialog extends CTMessageDialog {

  /**
   * All behaviour comes from CTMessageDialog. Only a Frame owner is accepted.
   */
  public CTErrorMessageDialog(Frame owner, boolean modal) {
    super(owner, modal);
  }
}

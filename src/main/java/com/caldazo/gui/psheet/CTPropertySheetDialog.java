/*
 * Places a property sheet's view in a dialog's centre after taking the dialog's logo panel off the
 * content pane, and keeps the sheet so callers can reach it.
 */
package com.caldazo.gui.psheet;

import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.psheet.spi.CTPropertySheet;

import java.awt.BorderLayout;
import java.awt.Frame;

/**
 * A dialog showing a property sheet.
 */
public class CTPropertySheetDialog extends CTDialog {

  private final CTPropertySheet sheet;

  public CTPropertySheetDialog(Frame owner, CTPropertySheet sheet, boolean modal) {
    super(owner, modal);
    this.sheet = sheet;
    // Removed first so the sheet's view is the only component placed in the centre.
    getContentPane().remove(getLogoPanel());
    getContentPane().add(sheet.getPropertySheetView(), BorderLayout.CENTER);
  }

  public CTPropertySheet getPropertySheet() {
    return sheet;
  }
}

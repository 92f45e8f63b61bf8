/*
 * Button listener that, when clicked, calls the find dialog's static disposeAndCleanup step, but
 * only if a frame was given at construction.
 */
package com.caldazo.sm.gui.monitor.panel.find.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

final class CloseAction implements ActionListener {
  /**
   * Frame  
   */
  private JInternalFrame frame;
  
  /**
   * Constructor 
   * @param fr Frame
   */
  CloseAction(JInternalFrame fr) {
    frame = fr;
  }

  /**
   * On click.
   */
  public void actionPerformed(ActionEvent e) {
    // A null frame makes the click do nothing.
    if (frame != null)
      FindDialog.disposeAndCleanup();
  }
}

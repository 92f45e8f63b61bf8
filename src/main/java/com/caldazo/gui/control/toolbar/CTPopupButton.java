package com.caldazo.gui.control.toolbar;

import com.caldazo.gui.control.CTButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A tool bar button with a small arrow next to it that opens a menu of alternatives.
 */
public class CTPopupButton {

  private final CTButton button;
  private final BasicArrowButton arrow = new BasicArrowButton(BasicArrowButton.SOUTH);

  public CTPopupButton(CTButton button, final JPopupMenu popup) {
    this.button = button;
    arrow.setFocusable(false);
    arrow.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        popup.show(CTPopupButton.this.button, 0, CTPopupButton.this.button.getHeight());
      }
    });
  }

  /**
   * Enables or disables the button and its arrow.
   */
  public void setEnabled(boolean enabled) {
    button.setEnabled(enabled);
    arrow.setEnabled(enabled);
  }

  /**
   * Adds the button and its arrow to a tool bar.
   */
  public void addTo(JToolBar toolbar) {
    toolbar.add(button);
    toolbar.add(arrow);
  }
}

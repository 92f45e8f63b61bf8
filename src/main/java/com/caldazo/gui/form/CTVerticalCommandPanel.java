package com.caldazo.gui.form;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;

/**
 * A column of command buttons, e.g. on the right of a list.
 */
public class CTVerticalCommandPanel extends CTPanel {

  /** The gap between two buttons. */
  protected static final int GAP = 6;

  public CTVerticalCommandPanel() {
    super();
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
  }

  public void addItem(JButton button) {
    button.setAlignmentX(Component.CENTER_ALIGNMENT);
    add(button);
    // Every button is followed by a gap, so the last button also has one below it.
    add(Box.createVerticalStrut(GAP));
  }

  /**
   * Adds a larger gap between two groups of buttons.
   */
  public void addDoubleSeparator() {
    add(Box.createVerticalStrut(2 * GAP));
  }

  /**
   * Gives all the buttons the size of the largest one.
   */
  public void makeSameSize() {
    // Takes the largest preferred width and height over the buttons only; struts and other
    // components are skipped.
    int w = 0, h = 0;
    Component[] all = getComponents();
    for (int i = 0; i < all.length; i++)
      if (all[i] instanceof JButton) {
        Dimension d = all[i].getPreferredSize();
        w = Math.max(w, d.width);
        h = Math.max(h, d.height);
      }
    Dimension size = new Dimension(w, h);
    for (int i = 0; i < all.length; i++)
      if (all[i] instanceof JButton) {
        all[i].setPreferredSize(size);
        // The maximum is set as well, so BoxLayout does not size a button beyond the common size.
        all[i].setMaximumSize(size);
      }
    revalidate();
  }
}

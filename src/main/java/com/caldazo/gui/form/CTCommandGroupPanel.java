package com.caldazo.gui.form;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;

/**
 * A row of command buttons separated by gaps.
 */
public class CTCommandGroupPanel extends CTPanel {

  /** The gap between two buttons. */
  protected static final int GAP = 6;

  public CTCommandGroupPanel() {
    super();
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
  }

  /**
   * Adds a button.
   */
  public void addItem(JButton button) {
    add(button);
  }

  /**
   * Adds a gap after the last button.
   */
  public void addSeparator() {
    // The strut is a component, so it shifts the indexes given to makeSameSize.
    add(Box.createHorizontalStrut(GAP));
  }

  /**
   * Gives the components at the given indexes the size of the largest of them.
   *
   * @param indexes the indexes of the components (buttons and separators count)
   */
  public void makeSameSize(int[] indexes) {
    // All sizes are measured before any is set, so every component gets the largest width and
    // height. For example, 60x24 and 80x22 both become 80x24.
    int w = 0, h = 0;
    for (int i = 0; i < indexes.length; i++) {
      // An index out of range throws. An empty array changes nothing.
      Dimension d = getComponent(indexes[i]).getPreferredSize();
      w = Math.max(w, d.width);
      h = Math.max(h, d.height);
    }
    Dimension size = new Dimension(w, h);
    for (int i = 0; i < indexes.length; i++) {
      Component c = getComponent(indexes[i]);
      c.setPreferredSize(size);
      c.setMinimumSize(size);
      // Setting the maximum too keeps BoxLayout from stretching the buttons.
      c.setMaximumSize(size);
    }
    revalidate();
  }
}

package com.caldazo.gui.control;

import javax.swing.JRadioButton;

/**
 * A radio button of the user interface.
 */
public class CTRadioButton extends JRadioButton {

  /**
   * Exclusive selection needs a ButtonGroup.
   */
  public CTRadioButton() {
    super();
  }

  public CTRadioButton(String text) {
    super(text);
  }

  public CTRadioButton(String text, boolean selected) {
    super(text, selected);
  }
}

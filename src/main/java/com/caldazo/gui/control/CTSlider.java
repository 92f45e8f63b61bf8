package com.caldazo.gui.control;

import javax.swing.JSlider;

/**
 * A slider of the user interface.
 */
public class CTSlider extends JSlider {

  public CTSlider() {
    super();
  }

  /**
   * JSlider rejects a value outside min..max.
   */
  public CTSlider(int orientation, int min, int max, int value) {
    super(orientation, min, max, value);
  }
}

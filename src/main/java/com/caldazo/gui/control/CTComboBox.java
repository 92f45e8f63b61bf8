/*
 * Wraps JComboBox; each constructor passes its argument straight to the matching superclass
 * constructor, for an empty box, an array, a Vector or a model.
 */
package com.caldazo.gui.control;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box of the user interface.
 */
public class CTComboBox extends JComboBox {

  public CTComboBox() {
    super();
  }

  public CTComboBox(Object[] items) {
    super(items);
  }

  public CTComboBox(Vector items) {
    super(items);
  }

  public CTComboBox(ComboBoxModel model) {
    super(model);
  }
}

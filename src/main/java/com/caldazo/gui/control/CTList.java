package com.caldazo.gui.control;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A list of the user interface.
 */
public class CTList extends JList {

  public CTList() {
    super();
  }

  public CTList(ListModel model) {
    super(model);
  }

  public CTList(Object[] items) {
    super(items);
  }

  /**
   * Sets the help shown for this control as its tool tip.
   *
   * @param title the help title, may be null
   * @param text the help text, may be null
   */
  public void setHelpInfo(String title, String text) {
    // The text wins over the title. If both are null, the tool tip is removed.
    setToolTipText(text == null ? title : text);
  }
}

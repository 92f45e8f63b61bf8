package com.caldazo.gui.control;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Base of the actions of the user interface.
 */
public abstract class CTAbstractAction extends AbstractAction {

  /**
   * Subclasses supply actionPerformed. Name and icon can be set later with putValue.
   */
  public CTAbstractAction() {
    super();
  }

  public CTAbstractAction(String name) {
    super(name);
  }

  public CTAbstractAction(String name, Icon icon) {
    super(name, icon);
  }
}

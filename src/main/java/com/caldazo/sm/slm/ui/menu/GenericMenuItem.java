package com.caldazo.sm.slm.ui.menu;

import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.sm.slm.ui.activation.UIActivationNode;

/**
 * A menu item whose state follows the selected node.
 */
public abstract class GenericMenuItem extends CTMenuItem {

  public GenericMenuItem() {
    super();
  }

  public abstract String getApplicationContext();

  public abstract void validateState(UIActivationNode node);
}

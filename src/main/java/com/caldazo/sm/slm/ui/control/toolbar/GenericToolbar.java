package com.caldazo.sm.slm.ui.control.toolbar;

import com.caldazo.gui.control.CTToolBar;
import com.caldazo.sm.slm.ui.activation.UIActivationNode;

import java.awt.Component;

/**
 * A tool bar of an application whose {@link ContextualToolbar} controls follow the selected node.
 */
public abstract class GenericToolbar extends CTToolBar {

  public GenericToolbar() {
    super();
  }

  /**
   * @return the application the tool bar belongs to
   */
  public abstract String getApplicationContext();

  /**
   * Updates the controls for the selected node.
   */
  public void validateState(UIActivationNode node) {
    // Only direct children are checked. A control nested inside another container is not updated.
    Component[] all = getComponents();
    for (int i = 0; i < all.length; i++)
      if (all[i] instanceof ContextualToolbar)
        ((ContextualToolbar) all[i]).validateState(node);
  }
}

package com.caldazo.sm.slm.ui.menu;

import com.caldazo.gui.desktop.CTDesktopMenu;
import com.caldazo.sm.slm.ui.activation.UIActivationNode;

/**
 * A desktop menu of an application whose items follow the selected node.
 */
public abstract class GenericMenu extends CTDesktopMenu implements ContextualMenu {

  public GenericMenu(int type) {
    super(type);
  }

  /**
   * @return whether the menu holds items
   */
  public boolean hasChildren() {
    return getMenuComponentCount() > 0;
  }

  public void validateState(UIActivationNode node) {
    MenuItems.validate(getMenuComponents(), node);
  }
}

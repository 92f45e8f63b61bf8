package com.caldazo.sm.slm.ui.menu;

import com.caldazo.sm.slm.ui.activation.UIActivationNode;

import java.awt.Component;

import javax.swing.JMenu;

/**
 * Updates the {@link GenericMenuItem}s of a menu (and its sub menus).
 */
final class MenuItems {

  private MenuItems() {
  }

  static void validate(Component[] items, UIActivationNode node) {
    for (int i = 0; i < items.length; i++) {
      if (items[i] instanceof GenericMenuItem)
        ((GenericMenuItem) items[i]).validateState(node);
      else if (items[i] instanceof JMenu)
        validate(((JMenu) items[i]).getMenuComponents(), node);
    }
  }
}

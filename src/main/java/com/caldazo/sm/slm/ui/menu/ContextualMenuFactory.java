package com.caldazo.sm.slm.ui.menu;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.slm.ui.activation.UIActivationNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Makes the contextual menus of the applications and updates them when a node of an
 * application is selected.
 */
public final class ContextualMenuFactory {

  private static final ContextualMenuFactory factory = new ContextualMenuFactory();

  private final CTLogger log = LoggingManager.getLogger(ContextualMenuFactory.class);
  private final List menus = new ArrayList();

  private ContextualMenuFactory() {
  }

  public static ContextualMenuFactory getContextualMenuFactory() {
    return factory;
  }

  /**
   * Makes and registers a menu.
   *
   * @param menuClass a {@link ContextualMenu} class
   * @return the menu, or null if it cannot be made
   */
  public synchronized Object makeContextualMenu(Class menuClass) {
    try {
      Object menu = menuClass.getDeclaredConstructor().newInstance();
      if (menu instanceof ContextualMenu)
        menus.add(menu);
      return menu;
    }
    catch (ReflectiveOperationException e) {
      log.error(e);
      return null;
    }
  }

  /**
   * Updates the menus of an application for the selected node.
   */
  public void validateContextualMenus(UIActivationNode node, String applicationContext) {
    List l;
    synchronized (this) {
      l = new ArrayList(menus);
    }
    for (Iterator it = l.iterator(); it.hasNext();) {
      ContextualMenu m = (ContextualMenu) it.next();
      if (applicationContext.equals(m.getApplicationContext()))
        m.validateState(node);
    }
  }

  /**
   * Forgets the menus of an application.
   */
  public synchronized void clear(String applicationContext) {
    for (Iterator it = menus.iterator(); it.hasNext();)
      if (applicationContext.equals(((ContextualMenu) it.next()).getApplicationContext()))
        it.remove();
  }
}

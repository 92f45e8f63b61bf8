package com.caldazo.sm.slm.ui.control.toolbar;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.slm.ui.activation.UIActivationNode;
import com.caldazo.sm.slm.ui.menu.ContextualMenuFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Makes the contextual tool bars of the applications and updates them (and the contextual
 * menus) when a node of an application is selected.
 */
public final class ContextualToolbarFactory {

  /**
   * A single factory for the whole program, made when the class loads.
   */
  private static final ContextualToolbarFactory factory = new ContextualToolbarFactory();

  private final CTLogger log = LoggingManager.getLogger(ContextualToolbarFactory.class);
  private final List toolbars = new ArrayList();

  private ContextualToolbarFactory() {
  }

  public static ContextualToolbarFactory getContextualToolbarFactory() {
    return factory;
  }

  /**
   * Makes and registers a tool bar.
   *
   * @param toolbarClass a subclass of {@link GenericToolbar}
   * @return the tool bar, or null if it cannot be made
   */
  public synchronized GenericToolbar makeContextualToolbar(Class toolbarClass) {
    try {
      GenericToolbar toolbar = (GenericToolbar) toolbarClass.getDeclaredConstructor().newInstance();
      // Registered at once, so the tool bar is updated on selection until clear is called for its
      // application context.
      toolbars.add(toolbar);
      return toolbar;
    }
    catch (ReflectiveOperationException e) {
      log.error(e);
      // Failures are logged and return null, so callers must check the result.
      return null;
    }
  }

  /**
   * Updates the tool bars and menus of an application for the selected node.
   */
  public void validateContextualToolbars(UIActivationNode node, String applicationContext) {
    List l;
    synchronized (this) {
      // The loop works on a copy taken under the lock. Tool bars can then be added or cleared
      // during an update without breaking the iteration.
      l = new ArrayList(toolbars);
    }
    for (Iterator it = l.iterator(); it.hasNext();) {
      GenericToolbar t = (GenericToolbar) it.next();
      // applicationContext must not be null. A tool bar whose context is null never matches.
      if (applicationContext.equals(t.getApplicationContext()))
        t.validateState(node);
    }
    // The menus of the same application are updated as well, outside the lock.
    ContextualMenuFactory.getContextualMenuFactory().validateContextualMenus(node, applicationContext);
  }

  /**
   * Forgets the tool bars of an application.
   */
  public synchronized void clear(String applicationContext) {
    // Removal goes through the iterator to avoid a ConcurrentModificationException.
    for (Iterator it = toolbars.iterator(); it.hasNext();)
      if (applicationContext.equals(((GenericToolbar) it.next()).getApplicationContext()))
        it.remove();
  }
}

package com.caldazo.gui.desktop.application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The applications loaded by the desktop.
 */
public class CTApplicationManager {

  private final List applications = new ArrayList();

  /**
   * Registers a loaded application.
   */
  public synchronized void addApplication(CTUIApplication application) {
    applications.add(application);
  }

  /**
   * @return the loaded applications, in loading order
   */
  public synchronized List getApplications() {
    // A copy, so callers may iterate while applications are added.
    return new ArrayList(applications);
  }

  /**
   * Finds the loaded application of a class.
   *
   * @param applicationClass the class
   * @return the application, or null if none of that class was loaded
   */
  public synchronized CTUIApplication lookupApplication(Class applicationClass) {
    // The first match in loading order wins; subclasses match too.
    for (Iterator it = applications.iterator(); it.hasNext();) {
      CTUIApplication app = (CTUIApplication) it.next();
      if (applicationClass.isInstance(app))
        return app;
    }
    return null;
  }

  /**
   * Finds the loaded application of a name.
   *
   * @param name the name the application gives
   * @return the application, or null if none of that name was loaded
   */
  public synchronized CTUIApplication lookupApplication(String name) {
    for (Iterator it = applications.iterator(); it.hasNext();) {
      CTUIApplication app = (CTUIApplication) it.next();
      // name must not be null; an application whose name is null never matches.
      if (name.equals(app.getName()))
        return app;
    }
    return null;
  }

  /**
   * Destroys every application.
   */
  public synchronized void destroyAll() {
    // Destroyed in loading order; the list is then emptied, so a second call does nothing.
    for (Iterator it = applications.iterator(); it.hasNext();)
      ((CTUIApplication) it.next()).destroy();
    applications.clear();
  }
}

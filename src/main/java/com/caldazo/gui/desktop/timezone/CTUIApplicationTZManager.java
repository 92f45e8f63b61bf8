/*
 * Holds one application's time zone display policy and the listeners told when it changes. The
 * policy starts as the default (server), is read under the object's lock, and each change is
 * passed on to the listeners registered at that moment.
 */
package com.caldazo.gui.desktop.timezone;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.application.CTUIApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The time zone display policy of one application, and its listeners.
 */
public class CTUIApplicationTZManager {

  private final CTUIApplication application;
  private CTTZDisplayPolicy currentPolicy = new CTTZDisplayPolicy();
  private final List listeners = new ArrayList();

  public CTUIApplicationTZManager(CTUIApplication application) {
    this.application = application;
  }

  public CTUIApplication getApplication() {
    return application;
  }

  public synchronized CTTZDisplayPolicy getCurrentPolicy() {
    return currentPolicy;
  }

  /**
   * Sets the policy and tells the listeners.
   *
   * @param policy the new policy; null restores the default
   */
  public void setCurrentPolicy(CTTZDisplayPolicy policy) {
    List l;
    synchronized (this) {
      // Null is replaced by a fresh default, so getCurrentPolicy never returns null. The listeners
      // are copied under the lock so that they are called outside it, and one of them may add or
      // remove listeners without disturbing the loop.
      currentPolicy = policy == null ? new CTTZDisplayPolicy() : policy;
      l = new ArrayList(listeners);
    }
    boolean abbrev = CTDesktopToolkit.getDesktopToolkit().getTimeZoneManager().getAbbreviationDisplay();
    for (Iterator it = l.iterator(); it.hasNext();)
      ((CTTimeZoneListener) it.next()).displayPolicyChanged(abbrev, currentPolicy);
  }

  public synchronized void addTimeZoneListener(CTTimeZoneListener listener) {
    listeners.add(listener);
  }

  public synchronized void removeTimeZoneListener(CTTimeZoneListener listener) {
    listeners.remove(listener);
  }
}

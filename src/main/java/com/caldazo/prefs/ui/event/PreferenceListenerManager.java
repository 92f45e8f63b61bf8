package com.caldazo.prefs.ui.event;

import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.service.spi.transfer.PreferenceContext;
import com.caldazo.prefs.service.transfer.UserContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tells the listeners of a preference context when a preference of that context is saved.
 * Contexts are compared by sub context and name (the user is the same on a client).
 */
public final class PreferenceListenerManager {

  private static final PreferenceListenerManager instance = new PreferenceListenerManager();

  /** Pairs {context, listener}. */
  private final List entries = new ArrayList();

  private PreferenceListenerManager() {
  }

  public static PreferenceListenerManager getInstance() {
    return instance;
  }

  public synchronized void addPreferenceListener(PreferenceListener listener, PreferenceContext context) {
    // Entries are never removed, and a listener added twice for a context is told twice.
    entries.add(new Object[] {key(context), listener});
  }

  /**
   * Tells the listeners of the preference's context.
   */
  public void firePreferenceChanged(Object source, Preference preference) {
    Object k = key(preference.getPreferenceContext());
    // Listeners are copied under the lock and told outside it, so a listener may add listeners
    // without blocking on or changing the list being walked.
    List targets = new ArrayList();
    synchronized (this) {
      for (Iterator it = entries.iterator(); it.hasNext();) {
        Object[] e = (Object[]) it.next();
        if (e[0].equals(k))
          targets.add(e[1]);
      }
    }
    PreferenceEvent event = new PreferenceEvent(source, preference);
    for (Iterator it = targets.iterator(); it.hasNext();)
      ((PreferenceListener) it.next()).preferenceChanged(event);
  }

  private static Object key(PreferenceContext c) {
    // The root context is left null, so keys differ only by sub context and name, whatever user a
    // context names.
    return new UserContext(null, c.getSubContext(), c.getPreferenceName());
  }
}

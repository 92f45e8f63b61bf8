package com.caldazo.prefs.ui.service;

import com.caldazo.gui.service.GenericService;
import com.caldazo.jaas.AuthHelper;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.prefs.PreferenceException;
import com.caldazo.prefs.service.local.FilePreferenceManager;
import com.caldazo.prefs.service.spi.session.PreferenceManagementLocal;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.service.spi.transfer.PreferenceContext;
import com.caldazo.prefs.service.transfer.UserPreference;
import com.caldazo.prefs.ui.event.PreferenceListenerManager;

/**
 * The client service reading and saving the user's preferences. Saving a preference tells the
 * listeners of its context ({@link PreferenceListenerManager}).
 */
public class PreferenceService extends GenericService {

  private final CTLogger log = LoggingManager.getLogger(getClass());
  /**
   * Made on first use by activate; close drops it, and the next call makes a new one.
   */
  private PreferenceManagementLocal store = null;

  public PreferenceService() {
    super("Preference", "Reads and saves the user preferences");
  }

  /**
   * Called by every lookup, save and remove, so a closed service opens itself again.
   */
  public synchronized boolean activate() {
    if (store == null)
      store = new FilePreferenceManager();
    return true;
  }

  public synchronized boolean isActive() {
    return store != null;
  }

  public synchronized void close() {
    store = null;
  }

  /**
   * @return the current user, the root context of the user's preferences
   */
  protected String getUser() {
    // Falls back to the operating system user when the authentication helper names no one or
    // fails; the failure is only logged.
    String user = null;
    try {
      user = AuthHelper.getAuthHelper().getName();
    }
    catch (RuntimeException e) {
      log.warn(e);
    }
    return user == null ? System.getProperty("user.name") : user;
  }

  private PreferenceContext userContext(PreferenceContext c) {
    // The context is wrapped in a user preference and its root set to the current user, whatever
    // root the caller gave.
    Preference p = new UserPreference(c);
    p.getPreferenceContext().setRootContext(getUser());
    return p.getPreferenceContext();
  }

  /**
   * @return the user's preference of the context, or null if there is none or it cannot be read
   */
  public Preference lookupPreference(PreferenceContext context) {
    try {
      activate();
      return store.lookupPreference(userContext(context));
    }
    catch (PreferenceException e) {
      log.error(e);
      return null;
    }
  }

  /**
   * Saves the user's preference and tells the listeners of its context.
   *
   * @return whether it was saved
   */
  public boolean savePreference(Preference preference) {
    try {
      activate();
      // The constituents are copied into a preference under the user's context; listeners are
      // still given the caller's preference.
      UserPreference p = new UserPreference(userContext(preference.getPreferenceContext()));
      p.getConstituents().putAll(preference.getConstituents());
      store.savePreference(p);
    }
    catch (PreferenceException e) {
      log.error(e);
      return false;
    }
    // Reached only after a successful save; a failed save tells no listener.
    PreferenceListenerManager.getInstance().firePreferenceChanged(this, preference);
    return true;
  }

  /**
   * Removes the user's preference of the context.
   */
  public void removePreference(PreferenceContext context) {
    try {
      activate();
      // A failure is only logged, so the caller cannot tell whether anything was removed.
      store.removePreference(userContext(context));
    }
    catch (PreferenceException e) {
      log.error(e);
    }
  }
}

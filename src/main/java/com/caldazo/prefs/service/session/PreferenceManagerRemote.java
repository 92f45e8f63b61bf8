/*
 * Serves preference session "Preference"/"default" on the server by delegating every preference
 * call to one FilePreferenceManager, so preferences live in files on the server's disk. makeProxy
 * hands clients a PreferenceManagerLocal wrapped around this object; the client's calls come back
 * here and then go on to the store.
 */
package com.caldazo.prefs.service.session;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.prefs.PreferenceException;
import com.caldazo.prefs.service.local.FilePreferenceManager;
import com.caldazo.prefs.service.spi.session.PreferenceManagementRemote;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.service.spi.transfer.PreferenceContext;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;

import java.rmi.RemoteException;

/**
 * The preference session "Preference"/"default": the preference files of its server
 * ({@link FilePreferenceManager}, folder <code>com.caldazo.prefs.home</code>).
 */
public class PreferenceManagerRemote extends GenericSessionRemote implements PreferenceManagementRemote {

  private static final long serialVersionUID = 1L;

  private static final CTLogger LOGGER = LoggingManager.getLogger(PreferenceManagerRemote.class);

  /**
   * This is created with the no-argument constructor, so its folder is read from the system
   * property when this session is constructed.
   */
  private final FilePreferenceManager store = new FilePreferenceManager();

  public PreferenceManagerRemote() throws RemoteException {
    super("Preference", "default");
  }

  public Session makeProxy() throws RemoteException {
    try {
      return new PreferenceManagerLocal(getSessionURN(), this);
    }
    catch (OMIllegalArgumentException e) {
      // A failed proxy construction is logged and yields null instead of an exception, so callers
      // must check for null.
      LOGGER.error(e);
      return null;
    }
  }

  public Preference lookupPreference(PreferenceContext context) throws PreferenceException {
    return store.lookupPreference(context);
  }

  public void savePreference(Preference preference) throws PreferenceException {
    store.savePreference(preference);
  }

  public void savePreferences(Preference[] preferences) throws PreferenceException {
    store.savePreferences(preferences);
  }

  public void removePreference(PreferenceContext context) throws PreferenceException {
    store.removePreference(context);
  }
}

/*
 * Serves the local preference interface over a remote session. Each method casts the stored
 * session to PreferenceManagementRemote and makes the same call on it. A RemoteException is
 * rewrapped as PreferenceException so that callers handle one checked exception, and a
 * PreferenceException from the server is not caught here.
 */
package com.caldazo.prefs.service.session;

import com.caldazo.prefs.PreferenceException;
import com.caldazo.prefs.service.spi.session.PreferenceManagementLocal;
import com.caldazo.prefs.service.spi.session.PreferenceManagementRemote;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.service.spi.transfer.PreferenceContext;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionLocal;

import java.rmi.RemoteException;

/**
 * The client side of the preference session: forwards the calls to its server.
 */
public class PreferenceManagerLocal extends GenericSessionLocal implements PreferenceManagementLocal {

  private static final long serialVersionUID = 1L;

  public PreferenceManagerLocal(String sessionURN, PreferenceManagementRemote session) throws OMIllegalArgumentException {
    super(sessionURN, session);
  }

  /**
   * Casts the inherited session field, which the constructor can only fill with a
   * PreferenceManagementRemote.
   */
  private PreferenceManagementRemote remote() {
    return (PreferenceManagementRemote) session;
  }

  public Preference lookupPreference(PreferenceContext context) throws PreferenceException {
    try {
      return remote().lookupPreference(context);
    }
    catch (RemoteException e) {
      throw new PreferenceException(e);
    }
  }

  public void savePreference(Preference preference) throws PreferenceException {
    try {
      remote().savePreference(preference);
    }
    catch (RemoteException e) {
      throw new PreferenceException(e);
    }
  }

  public void savePreferences(Preference[] preferences) throws PreferenceException {
    try {
      // Sends the whole array in one remote call rather than looping over savePreference, so all
      // preferences travel in a single round trip.
      remote().savePreferences(preferences);
    }
    catch (RemoteException e) {
      throw new PreferenceException(e);
    }
  }

  public void removePreference(PreferenceContext context) throws PreferenceException {
    try {
      remote().removePreference(context);
    }
    catch (RemoteException e) {
      throw new PreferenceException(e);
    }
  }
}

/*
 * Mirrors the local preference store as a remote session interface with the same four operations.
 * Each one also declares RemoteException for failures of the remote call itself, which
 * PreferenceManagerLocal converts to PreferenceException.
 */
package com.caldazo.prefs.service.spi.session;

import com.caldazo.prefs.PreferenceException;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.service.spi.transfer.PreferenceContext;
import com.caldazo.service.spi.session.SessionRemote;

import java.rmi.RemoteException;

/**
 * The preference session "Preference" as its server serves it.
 */
public interface PreferenceManagementRemote extends SessionRemote {

  Preference lookupPreference(PreferenceContext context) throws PreferenceException, RemoteException;

  void savePreference(Preference preference) throws PreferenceException, RemoteException;

  void savePreferences(Preference[] preferences) throws PreferenceException, RemoteException;

  void removePreference(PreferenceContext context) throws PreferenceException, RemoteException;
}

/*
 * Declares the lookup, save and remove operations of a preference store, which both the file store
 * and the client-side session proxy implement.
 */
package com.caldazo.prefs.service.spi.session;

import com.caldazo.prefs.PreferenceException;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.service.spi.transfer.PreferenceContext;

/**
 * The preference store.
 */
public interface PreferenceManagementLocal {

  /**
   * @return the preference kept in the context, or null
   */
  Preference lookupPreference(PreferenceContext context) throws PreferenceException;

  void savePreference(Preference preference) throws PreferenceException;

  void savePreferences(Preference[] preferences) throws PreferenceException;

  void removePreference(PreferenceContext context) throws PreferenceException;
}

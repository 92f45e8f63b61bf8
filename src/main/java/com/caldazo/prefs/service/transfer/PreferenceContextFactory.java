package com.caldazo.prefs.service.transfer;

import com.caldazo.prefs.service.spi.transfer.PreferenceContext;

/**
 * Makes preference contexts.
 */
public final class PreferenceContextFactory {

  private PreferenceContextFactory() {
  }

  /**
   * Makes the context of a preference of the current user; the user is filled in when the
   * preference is looked up or saved.
   *
   * @param subContext the application, e.g. "slamonitor"
   * @param preferenceName the preference, e.g. "monitorpref"
   */
  public static PreferenceContext makeUserContext(String subContext, String preferenceName) {
    // The root is left null. If it is still null when saved to FilePreferenceManager, the
    // preference lands under the folder "_".
    return new UserContext(null, subContext, preferenceName);
  }
}

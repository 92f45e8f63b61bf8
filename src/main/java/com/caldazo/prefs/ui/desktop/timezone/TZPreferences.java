package com.caldazo.prefs.ui.desktop.timezone;

import com.caldazo.prefs.service.spi.transfer.PreferenceContext;
import com.caldazo.prefs.service.transfer.PreferenceContextFactory;

/**
 * The preference holding each application's time zone display policy, by application name
 * ("Default" for applications without their own).
 */
public final class TZPreferences {

  /**
   * One shared, mutable context. Calling its setters changes it for every caller. UserPreference
   * copies it.
   */
  private static final PreferenceContext CONTEXT = PreferenceContextFactory.makeUserContext("desktop", "timezone");

  private TZPreferences() {
  }

  public static PreferenceContext getTimeZonePreferenceContext() {
    return CONTEXT;
  }
}

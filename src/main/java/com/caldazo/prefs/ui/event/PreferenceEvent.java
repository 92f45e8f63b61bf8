/*
 * Carries the saved preference and the object that saved it; PreferenceListenerManager builds one
 * per save and hands it to each matching listener.
 */
package com.caldazo.prefs.ui.event;

import com.caldazo.prefs.service.spi.transfer.Preference;

import java.util.EventObject;

/**
 * A preference was saved.
 */
public class PreferenceEvent extends EventObject {

  private final Preference preference;

  public PreferenceEvent(Object source, Preference preference) {
    super(source);
    this.preference = preference;
  }

  /**
   * @return the saved preference
   */
  public Preference getPreference() {
    return preference;
  }
}

package com.caldazo.prefs.ui.event;

import java.util.EventListener;

/**
 * Told when a preference of a context it listens to is saved.
 */
public interface PreferenceListener extends EventListener {

  /**
   * Called on the thread that fired the event, one listener after another.
   */
  void preferenceChanged(PreferenceEvent event);
}

/*
 * Singleton holding the preference dialogs' localized strings, loaded from the bundle path below
 * and shared through getLocalUIBundle.
 */
package com.caldazo.prefs.ui;

import com.caldazo.gui.util.CTUILocalResource;

/**
 * The strings of the preference dialogs.
 */
public final class PreferenceUIBundle extends CTUILocalResource {

  public static final String RESOURCE_BUNDLE = "prefs/ui/PreferenceUI";

  private static final PreferenceUIBundle bundle = new PreferenceUIBundle();

  private PreferenceUIBundle() {
    super(RESOURCE_BUNDLE);
  }

  public static CTUILocalResource getLocalUIBundle() {
    return bundle;
  }
}

package com.caldazo.prefs.service.spi.transfer;

import java.io.Serializable;
import java.util.Map;

/**
 * A set of named values kept in a {@link PreferenceContext}.
 */
public interface Preference extends Serializable {

  PreferenceContext getPreferenceContext();

  /**
   * @return the values by name
   */
  Map getConstituents();

  /**
   * @return the named value, or the default if there is none
   */
  Object getPreference(String name, Object defaultValue);

  /**
   * UserPreference converts other stored values through toString and parsing, and falls back to
   * the default when a value does not parse.
   */
  String getPreference(String name, String defaultValue);

  int getPreference(String name, int defaultValue);

  boolean getPreference(String name, boolean defaultValue);

  /**
   * Each setter replaces any value under the name, whatever its type.
   */
  void setPreference(String name, Object value);

  void setPreference(String name, String value);

  void setPreference(String name, int value);

  void setPreference(String name, boolean value);
}

/*
 * Pairs a context with a map of named values. The typed getters convert whatever is stored and
 * fall back to the caller's default, and the typed setters box primitives before storing.
 */
package com.caldazo.prefs.service.transfer;

import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.service.spi.transfer.PreferenceContext;

import java.util.HashMap;
import java.util.Map;

/**
 * A preference of a user.
 */
public class UserPreference implements Preference {

  private static final long serialVersionUID = 1L;

  private PreferenceContext context;
  /**
   * Raw map of name to value; null keys and values are allowed.
   */
  private HashMap constituents = new HashMap();

  public UserPreference() {
    this(new UserContext());
  }

  /**
   * @param context the context; copied, so later changes to it do not move this preference
   */
  public UserPreference(PreferenceContext context) {
    // Copies the three parts into a new UserContext, so a null argument throws
    // NullPointerException.
    this.context = new UserContext(context.getRootContext(), context.getSubContext(), context.getPreferenceName());
  }

  public PreferenceContext getPreferenceContext() {
    return context;
  }

  /** For the web tier's clients (AMF sets the properties of a bean it receives). */
  public void setPreferenceContext(PreferenceContext context) {
    // Unlike the constructor, keeps the given object itself rather than a copy.
    this.context = context;
  }

  public Map getConstituents() {
    // Returns the live map, so changes made through it change this preference; PreferenceService
    // fills a copy with putAll this way.
    return constituents;
  }

  public void setConstituents(Map constituents) {
    // Copies into a new map; a null argument throws NullPointerException.
    this.constituents = new HashMap(constituents);
  }

  public Object getPreference(String name, Object defaultValue) {
    // containsKey means a name mapped to null yields null, not the default.
    return constituents.containsKey(name) ? constituents.get(name) : defaultValue;
  }

  public String getPreference(String name, String defaultValue) {
    Object v = constituents.get(name);
    return v == null ? defaultValue : v.toString();
  }

  public int getPreference(String name, int defaultValue) {
    Object v = constituents.get(name);
    // Numbers are truncated by intValue, e.g. 2.7 gives 2.
    if (v instanceof Number)
      return ((Number) v).intValue();
    try {
      // Other values are parsed as text: "12" gives 12, while "abc" falls to the catch and returns
      // the default.
      return v == null ? defaultValue : Integer.parseInt(v.toString());
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public boolean getPreference(String name, boolean defaultValue) {
    Object v = constituents.get(name);
    if (v instanceof Boolean)
      return ((Boolean) v).booleanValue();
    // Text is true only for "true" in any case, so "yes" yields false rather than the default.
    return v == null ? defaultValue : Boolean.valueOf(v.toString()).booleanValue();
  }

  public void setPreference(String name, Object value) {
    constituents.put(name, value);
  }

  public void setPreference(String name, String value) {
    constituents.put(name, value);
  }

  public void setPreference(String name, int value) {
    constituents.put(name, Integer.valueOf(value));
  }

  public void setPreference(String name, boolean value) {
    constituents.put(name, Boolean.valueOf(value));
  }

  public String toString() {
    return context + constituents.toString();
  }
}

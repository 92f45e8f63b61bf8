/*
 * Holds the three parts of a preference's location as mutable strings, any of which may be null.
 * Equality, hashing and the text form are all built from those three parts, so a context used as a
 * hash key must not be changed while it is one.
 */
package com.caldazo.prefs.service.transfer;

import com.caldazo.prefs.service.spi.transfer.PreferenceContext;

/**
 * The context of a user's preference.
 */
public class UserContext implements PreferenceContext {

  private static final long serialVersionUID = 1L;

  private String rootContext;
  private String subContext;
  private String preferenceName;

  public UserContext() {
  }

  public UserContext(String rootContext, String subContext, String preferenceName) {
    this.rootContext = rootContext;
    this.subContext = subContext;
    this.preferenceName = preferenceName;
  }

  public String getRootContext() {
    return rootContext;
  }

  public void setRootContext(String rootContext) {
    this.rootContext = rootContext;
  }

  public String getSubContext() {
    return subContext;
  }

  public void setSubContext(String subContext) {
    this.subContext = subContext;
  }

  public String getPreferenceName() {
    return preferenceName;
  }

  public void setPreferenceName(String preferenceName) {
    this.preferenceName = preferenceName;
  }

  public boolean equals(Object o) {
    if (!(o instanceof PreferenceContext))
      return false;
    PreferenceContext c = (PreferenceContext) o;
    // Any PreferenceContext is accepted and compared through its getters, so a UserContext equals
    // another implementation holding the same three values.
    return eq(rootContext, c.getRootContext()) && eq(subContext, c.getSubContext())
        && eq(preferenceName, c.getPreferenceName());
  }

  private static boolean eq(Object a, Object b) {
    // Null matches only null.
    return a == null ? b == null : a.equals(b);
  }

  public int hashCode() {
    // String.valueOf makes a null part hash like the text "null". XOR ignores order, so
    // ("a","b","c") and ("b","a","c") share a hash while staying unequal.
    return String.valueOf(rootContext).hashCode() ^ String.valueOf(subContext).hashCode()
        ^ String.valueOf(preferenceName).hashCode();
  }

  public String toString() {
    // Null parts print as "null", e.g. "null/desktop/timezone" for a context made by
    // makeUserContext.
    return rootContext + "/" + subContext + "/" + preferenceName;
  }
}

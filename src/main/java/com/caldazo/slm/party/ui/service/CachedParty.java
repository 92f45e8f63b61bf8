/*
 * Client-side party record of name, profile and business role, whose identity is its name alone.
 */
package com.caldazo.slm.party.ui.service;

/**
 * A party as the client caches it: name, profile and business role (0 internal, 1 external).
 */
public class CachedParty {

  private String name = null;
  private String profile = null;
  private int businessRole = 0;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getProfile() {
    return profile;
  }

  public void setProfile(String profile) {
    this.profile = profile;
  }

  public int getBusinessRole() {
    return businessRole;
  }

  public void setBusinessRole(int businessRole) {
    this.businessRole = businessRole;
  }

  public boolean equals(Object o) {
    // Compares String.valueOf of both names, so a null name equals only another null name or the
    // name "null".
    return o instanceof CachedParty && String.valueOf(name).equals(String.valueOf(((CachedParty) o).name));
  }

  public int hashCode() {
    return String.valueOf(name).hashCode();
  }

  public String toString() {
    // Returns the name, which may be null.
    return name;
  }
}

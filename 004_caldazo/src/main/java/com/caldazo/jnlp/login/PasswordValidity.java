package com.caldazo.jnlp.login;

/**
 * What a login check found out about the user's password.
 */
public class PasswordValidity {

  private boolean valid = false;
  private String user = null;

  public boolean isValid() {
    return valid;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  /**
   * @return the name the user was checked as (the LDAP name)
   */
  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }
}

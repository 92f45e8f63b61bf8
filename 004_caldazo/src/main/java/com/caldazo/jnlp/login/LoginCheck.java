package com.caldazo.jnlp.login;

import com.caldazo.jaas.LoginConstants;
import com.caldazo.jaas.ldap.LdapLoginManager;

/**
 * Checks a user name and password against the LDAP server (the JAAS LDAP login of
 * <code>com.caldazo.jaas.ldap</code>). A user name is turned into the LDAP name with the pattern
 * of the property <code>com.caldazo.security.auth.pattern</code> ("{0}" stands for the name),
 * if set.
 */
public final class LoginCheck {

  private LoginCheck() {
  }

  /**
   * @param user the user name
   * @param password the password
   * @param validity filled with the outcome
   * @throws LoginException if the user cannot log in
   */
  public static synchronized void check(String user, char[] password, PasswordValidity validity) throws LoginException {
    if (user == null || user.length() == 0 || password == null || password.length == 0)
      throw new LoginException("user name and password are required");
    String pattern = System.getProperty("com.caldazo.security.auth.pattern");
    String principal = pattern == null ? user : pattern.replace("{0}", user);
    String oldPrincipal = System.getProperty(LoginConstants.PRINCIPAL_PROPERTY);
    String oldCredential = System.getProperty(LoginConstants.CREDENTIAL_PROPERTY);
    boolean ok;
    try {
      // the LDAP login reads the name and password from these properties
      System.setProperty(LoginConstants.PRINCIPAL_PROPERTY, principal);
      System.setProperty(LoginConstants.CREDENTIAL_PROPERTY, new String(password));
      ok = new LdapLoginManager().isOk();
    }
    finally {
      restore(LoginConstants.PRINCIPAL_PROPERTY, oldPrincipal);
      restore(LoginConstants.CREDENTIAL_PROPERTY, oldCredential);
    }
    validity.setUser(principal);
    validity.setValid(ok);
    if (!ok)
      throw new LoginException("login refused for " + user);
  }

  private static void restore(String key, String value) {
    if (value == null)
      System.clearProperty(key);
    else
      System.setProperty(key, value);
  }
}

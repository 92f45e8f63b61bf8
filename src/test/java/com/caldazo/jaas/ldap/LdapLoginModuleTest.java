/*
 * Starts an in-memory LDAP directory on a free loopback port with one user entry that carries two
 * employeeType values. It then points the login settings at that directory through system
 * properties. With the right password, LdapLoginManager must succeed and its subject must hold an
 * LdapRoleCredential for each of the two values. A second manager, created after only the
 * credential property is changed, must report failure. The directory is shut down in all cases.
 */
package com.caldazo.jaas.ldap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldazo.jaas.LoginConstants;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;

import javax.security.auth.Subject;

import org.junit.Test;

/**
 * The JAAS LDAP login module binds as the user, reads the roles from the user's entry; a wrong
 * password is refused.
 */
public class LdapLoginModuleTest
{
  @Test
  public void loginReadsRolesAndRefusesWrongPassword() throws Exception
  {
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=caldazo,dc=test");
    // Port 0 lets the server choose a free port, so the LDAP URL can only be built after
    // startListening, by reading the port back with getListenPort.
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
    InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
    ldap.add("dn: dc=caldazo,dc=test", "objectClass: top", "objectClass: domain", "dc: caldazo");
    // The password "secret" matches the credential property set below, and the two employeeType
    // values are the roles the assertions look for.
    ldap.add("dn: uid=alice,dc=caldazo,dc=test", "objectClass: inetOrgPerson", "uid: alice",
        "cn: Alice Martin", "sn: Martin", "givenName: Alice", "mail: alice@localhost",
        "userPassword: secret", "employeeType: slamonitor", "employeeType: sqmmonitor");
    ldap.startListening();
    try {
      System.setProperty(LoginConstants.AUTH_SERVER_PROPERTY, "ldap://127.0.0.1:" + ldap.getListenPort());
      System.setProperty(LoginConstants.PRINCIPAL_PROPERTY, "uid=alice,dc=caldazo,dc=test");
      System.setProperty(LoginConstants.CREDENTIAL_PROPERTY, "secret");
      LdapLoginManager manager = new LdapLoginManager();
      assertTrue(manager.isOk());
      Subject subject = manager.getSubject();
      // Set.contains compares with equals, so a fresh LdapRoleCredential must compare equal by
      // role name to the one the login stored.
      assertTrue(subject.getPublicCredentials().contains(new LdapRoleCredential("slamonitor")));
      assertTrue(subject.getPublicCredentials().contains(new LdapRoleCredential("sqmmonitor")));

      System.setProperty(LoginConstants.CREDENTIAL_PROPERTY, "wrong");
      assertFalse(new LdapLoginManager().isOk());
    } finally {
      // Passing true also closes client connections that are still open; the call sits in finally
      // so a failed assertion still stops the listener.
      ldap.shutDown(true);
    }
  }
}

package com.caldazo.sm.gui.monitor.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.jaas.LoginConstants;
import com.caldazo.sm.gui.monitor.sqm.ui.desktop.SQMUIApplication;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.awt.GraphicsEnvironment;
import java.net.InetAddress;
import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The SLA Monitor's desktop as its main starts it: a user with the roles slamonitor and
 * sqmmonitor (LDAP login) gets the SLA Monitor and SQM applications of the Monitoring category,
 * under their names, and the Desktop menu offers the report add-in. Needs a display (Xvfb):
 * skipped when headless.
 */
public class MonitorDesktopTest
{
  @Test(timeout = 120000)
  public void desktopLoadsTheMonitorApplications() throws Exception
  {
    // A headless run is skipped by Assume, not failed.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    InMemoryDirectoryServer ldap = login();
    try {
      final CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
      // The toolkit builds Swing components, so it starts on the event dispatch thread;
      // invokeAndWait also makes the checks below run only after it has finished.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          toolkit.initDesktopToolkit(new String[] {"resources/gui/monitor/desktop/Monitoring"});
        }
      });
      // Exactly two applications; any other application loaded for alice fails the count.
      assertEquals(2, toolkit.getApplicationManager().getApplications().size());
      MonitorUIApplication monitor =
          (MonitorUIApplication) toolkit.getApplicationManager().lookupApplication(MonitorUIApplication.class);
      assertNotNull(monitor);
      assertEquals("SLA Monitor", monitor.getName());
      assertNotNull(toolkit.getApplicationManager().lookupApplication(SQMUIApplication.class));
      assertNotNull(monitor.getAction("ACTION_OPEN_PRIMARY_WINDOW"));
      JMenu menu = toolkit.getDesktopFrame().getJMenuBar().getMenu(0);
      boolean report = false;
      for (int i = 0; i < menu.getItemCount(); i++)
        report |= menu.getItem(i) != null && "Report".equals(menu.getItem(i).getText());
      assertTrue(report);
    }
    finally {
      // Runs even when a check fails, so the directory and its connections are always closed.
      ldap.shutDown(true);
    }
  }

  /**
   * An LDAP directory on loopback where alice (password secret) has the roles slamonitor and
   * sqmmonitor, and the login settings that sign her in; the config root and a preferences folder.
   */
  public static InMemoryDirectoryServer login() throws Exception
  {
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=caldazo,dc=test");
    // Port 0 lets the system choose a free port; the login URL below reads it back with
    // getListenPort.
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
    InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
    ldap.add("dn: dc=caldazo,dc=test", "objectClass: top", "objectClass: domain", "dc: caldazo");
    ldap.add("dn: uid=alice,dc=caldazo,dc=test", "objectClass: inetOrgPerson", "uid: alice", "cn: Alice Martin",
        "sn: Martin", "userPassword: secret", "employeeType: slamonitor", "employeeType: sqmmonitor");
    ldap.startListening();
    // A config root set before the call is kept; callers that need their own tree set it first.
    if (System.getProperty("com.caldazo.config.root") == null)
      System.setProperty("com.caldazo.config.root", "config");
    // A fresh temporary folder on each call, so no preferences stay from an earlier run.
    System.setProperty("com.caldazo.prefs.home", Files.createTempDirectory("prefs").toString());
    System.setProperty(LoginConstants.AUTH_SERVER_PROPERTY, "ldap://127.0.0.1:" + ldap.getListenPort());
    System.setProperty(LoginConstants.PRINCIPAL_PROPERTY, "uid=alice,dc=caldazo,dc=test");
    System.setProperty(LoginConstants.CREDENTIAL_PROPERTY, "secret");
    return ldap;
  }
}

/*
 * Starts an in-memory LDAP directory with one user whose employeeType is saauditmanager, and
 * points the login properties at that user. Next it starts an audit server and fires one resource
 * creation, so a record exists before the UI opens. The test then launches the desktop and drives
 * the audit browser through its Swing components: the type tree, the records table and the
 * properties dialog of a record. A second record fired while the browser is open must appear in
 * the table. The helpers find components by class and shown text, poll every 200 ms, and press
 * buttons on the event dispatch thread.
 */
package com.caldazo.sm.slm.audit.manager.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.jaas.LoginConstants;
import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.caldazo.sm.rm.dom.resource.ResourceContent;
import com.caldazo.sm.rm.om.common.ResourceEntityValue;
import com.caldazo.sm.slm.audit.manager.dom.mgmt.SMAuditMgmtSession;
import com.caldazo.sm.slm.audit.manager.server.SMExtensionOmServer;
import com.caldazo.sm.slm.audit.manager.server.SMExtensionOmServerTest;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Assume;
import org.junit.Test;

/**
 * The audit browser, logged in through LDAP as a user of role "saauditmanager", connects to a running
 * audit server: it shows the audited types, the records of a type (new ones as they are made) and a
 * record's properties. Needs a display (Xvfb): skipped when headless.
 */
public class AuditUIDesktopTest {

    @Test(timeout = 120000)
    public void browserShowsTypesRecordsAndProperties() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=caldazo,dc=test");
        // Port 0 lets the listener take any free loopback port, which getListenPort() reads back
        // for the auth server URL.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
        ldap.add("dn: dc=caldazo,dc=test", "objectClass: top", "objectClass: domain", "dc: caldazo");
        ldap.add("dn: uid=audrey,dc=caldazo,dc=test", "objectClass: inetOrgPerson", "uid: audrey", "cn: Audrey",
            "sn: Auditor", "userPassword: secret", "employeeType: saauditmanager");
        ldap.startListening();
        System.setProperty(LoginConstants.AUTH_SERVER_PROPERTY, "ldap://127.0.0.1:" + ldap.getListenPort());
        // The principal and credential match the DN and userPassword of the entry added above.
        System.setProperty(LoginConstants.PRINCIPAL_PROPERTY, "uid=audrey,dc=caldazo,dc=test");
        System.setProperty(LoginConstants.CREDENTIAL_PROPERTY, "secret");
        File dir = Files.createTempDirectory("auditui").toFile();
        System.setProperty("com.caldazo.prefs.home", new File(dir, "prefs").getPath());

        // an audit server with the record of a created resource
        SMExtensionOmServerTest.setUp(dir);
        // A default session for the RESOURCES type is registered before the audit server is
        // constructed, initialised and started.
        SessionRegistryImpl.getSessionRegistry().registerDefaultSession(new SMExtensionOmServerTest.TypeEventServer("RESOURCES"));
        SMExtensionOmServer server = new SMExtensionOmServer();
        server.init(null, new String[0]);
        server.start();
        try {
            ResourceContent cell = new ResourceContent();
            cell.setUserLabel("cell-17");
            cell.setResourceKey(Integer.valueOf(17));
            ResourceEntityValue<ResourceContent> resource = new ResourceEntityValue<ResourceContent>();
            resource.setEntityType("RESOURCES");
            resource.setResource(cell);
            // The event carries the resource labelled cell-17 under entity type RESOURCES; that
            // label is what the records table is later searched for.
            SMExtensionOmServerTest.fire("RESOURCES", "Create", resource);
            SMAuditMgmtSession session = (SMAuditMgmtSession) SessionLocatorImpl.getSessionLocator().lookupSession("SMAUDIT", "Management", "DEFAULT");
            // Polls the SMAUDIT Management session for RESOURCES records and expects exactly the
            // one just fired, so the browser opens with data present.
            assertEquals(1, SMExtensionOmServerTest.waitFor(session, "RESOURCES", 1).size());

            AuditUIDesktop.main(new String[0]);
            Robot robot = new Robot();
            Container desktop = null;
            // Polls up to 100 times at 200 ms, about 20 seconds, and looks the frame up again on
            // each pass, as it may still be null or hidden right after main.
            for (int i = 0; i < 100 && (desktop == null || !desktop.isShowing()); i++) {
                Thread.sleep(200);
                desktop = CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();
            }
            assertTrue("desktop shown", desktop.isShowing());
            // Lets pending events be processed before the component tree is searched for the Audit
            // Browser button.
            robot.waitForIdle();
            click(find(desktop, AbstractButton.class, "Audit Browser"));

            // the audited types
            JTree tree = (JTree) waitFor(desktop, JTree.class, "Audit Logs");
            TreeModel types = tree.getModel();
            List labels = new ArrayList();
            Object resources = null;
            // Only the root's direct children are walked; their labels feed the assertion message,
            // and the node labelled Resources is kept for the selection path.
            for (int i = 0; i < types.getChildCount(types.getRoot()); i++) {
                Object child = types.getChild(types.getRoot(), i);
                labels.add(child.toString());
                if ("Resources".equals(child.toString()))
                    resources = child;
            }
            assertTrue(labels.toString(), labels.contains("KQI Models") && labels.contains("Parties"));
            final TreePath path = new TreePath(new Object[] {types.getRoot(), resources});
            final JTree typeTree = tree;
            // The selection is changed on the event dispatch thread, and invokeAndWait blocks
            // until it has been set, before the table is polled.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    typeTree.setSelectionPath(path);
                }
            });

            // the records of the type
            final JTable records = (JTable) waitFor(desktop, JTable.class, "cell-17");
            assertEquals("Create", records.getValueAt(0, 3));
            // a record made while the browser is open joins the table (the SMAUDIT events)
            cell.setUserLabel("cell-18");
            SMExtensionOmServerTest.fire("RESOURCES", "Create", resource);
            waitFor(desktop, JTable.class, "cell-18");
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Row 0 is selected for the Properties button; the dialog is then expected to
                    // show cell-17, so the first record must still be in row 0 after cell-18
                    // arrives.
                    records.setRowSelectionInterval(0, 0);
                }
            });

            // a record's properties, in a modal dialog
            robot.waitForIdle();
            click(find(desktop, AbstractButton.class, "Properties"));
            Container sheet = null;
            // The dialog is taken to be any showing window other than the desktop that contains a
            // Close button, polled up to 50 times at 200 ms, about 10 seconds.
            for (int i = 0; i < 50 && sheet == null; i++) {
                Thread.sleep(200);
                Window[] windows = Window.getWindows();
                for (int w = 0; w < windows.length; w++)
                    if (windows[w] != desktop && windows[w].isShowing() && find(windows[w], AbstractButton.class, "Close") != null)
                        sheet = windows[w];
            }
            assertNotNull("properties dialog", sheet);
            assertNotNull(find(sheet, JTextComponent.class, "cell-17"));
            assertNotNull(find(sheet, JTextComponent.class, "RESOURCES"));
            robot.waitForIdle();
            new File("target").mkdirs();
            // The capture covers the desktop frame's bounds, so it includes the dialog wherever
            // the dialog lies over the frame.
            ImageIO.write(robot.createScreenCapture(desktop.getBounds()), "png", new File("target/auditui.png"));
            click(find(sheet, AbstractButton.class, "Close"));
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // the main's Exit ends the program: not this JVM's
                    CTDesktopToolkit.getDesktopToolkit().getDesktopFrame().setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                    CTDesktopToolkit.getDesktopToolkit().exit();
                }
            });
        } finally {
            // The audit server and the LDAP directory are stopped even when an assertion above
            // fails.
            server.shutdown();
            ldap.shutDown(true);
        }
    }

    /** Clicks later: the click may open a modal dialog. */
    private static void click(Component c) throws Exception {
        // An assertion failure replaces a NullPointerException when find matched nothing; the cast
        // expects a button.
        assertNotNull(c);
        final AbstractButton button = (AbstractButton) c;
        // invokeLater returns at once, so a doClick that blocks while a modal dialog is open does
        // not hold up the test thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /**
     * Sleeps 200 ms before each of up to 100 find calls, about 20 seconds in all; the failure
     * message names the class and the text.
     */
    private static Component waitFor(Container c, Class type, String text) throws Exception {
        Component found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            Thread.sleep(200);
            found = find(c, type, text);
        }
        assertNotNull(type.getName() + " " + text, found);
        return found;
    }

    /** The component of the type showing the text (a button's, a text's, a tree's root, a table cell). */
    private static Component find(Container c, Class type, String text) {
        // Depth-first: each child is tested before its own children, the first match in that order
        // is returned, and null is returned when none matches.
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            Component child = children[i];
            if (type.isInstance(child) && shows(child, text))
                return child;
            if (child instanceof Container) {
                Component found = find((Container) child, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Table cells go through String.valueOf, so a null cell reads "null"; components of any other
     * kind never match.
     */
    private static boolean shows(Component c, String text) {
        if (c instanceof AbstractButton)
            return text.equals(((AbstractButton) c).getText());
        if (c instanceof JTextComponent)
            return text.equals(((JTextComponent) c).getText());
        if (c instanceof JTree)
            return text.equals(String.valueOf(((JTree) c).getModel().getRoot()));
        if (c instanceof JTable) {
            JTable t = (JTable) c;
            for (int r = 0; r < t.getRowCount(); r++)
                for (int col = 0; col < t.getColumnCount(); col++)
                    if (text.equals(String.valueOf(t.getValueAt(r, col))))
                        return true;
        }
        return false;
    }
}

package com.caldazo.sm.provisioning.desktop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.jaas.LoginConstants;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.caldazo.sm.provisioning.ui.TreeView;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.tree.TreeNode;

import org.junit.Assume;
import org.junit.Test;

/**
 * The provisioning desktop as its main starts it, for a user of role "samodeller" (LDAP login): its
 * "KQI Models" button opens the KQI model editor, whose tree shows the categories of the KQI model
 * server. Needs a display (Xvfb): skipped when headless.
 */
public class SMMUIDesktopTest {

    @Test(timeout = 120000)
    public void desktopOpensTheModelEditor() throws Exception {
        // Skips the test instead of failing it where no display exists.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=caldazo,dc=test");
        // Port 0 lets the listener take any free port on the loopback address; the real port is
        // read back with getListenPort once listening.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
        // The base entry goes in first, because the user entry is a child of it.
        ldap.add("dn: dc=caldazo,dc=test", "objectClass: top", "objectClass: domain", "dc: caldazo");
        ldap.add("dn: uid=mo,dc=caldazo,dc=test", "objectClass: inetOrgPerson", "uid: mo", "cn: Mo",
            "sn: Modeller", "userPassword: secret", "employeeType: samodeller");
        // The port exists only from here on, so the login URL can only be built after this call.
        ldap.startListening();
        try {
            // These properties are all set before SMMUIDesktop.main is called below.
            System.setProperty(LoginConstants.AUTH_SERVER_PROPERTY, "ldap://127.0.0.1:" + ldap.getListenPort());
            System.setProperty(LoginConstants.PRINCIPAL_PROPERTY, "uid=mo,dc=caldazo,dc=test");
            System.setProperty(LoginConstants.CREDENTIAL_PROPERTY, "secret");
            // A fresh temporary directory per run; the cache subdirectory is created, while prefs
            // is only named.
            File dir = Files.createTempDirectory("smmui").toFile();
            new File(dir, "cache").mkdir();
            System.setProperty("com.caldazo.jnlp.home", dir.getPath());
            System.setProperty("com.caldazo.prefs.home", new File(dir, "prefs").getPath());
            KqiModelTestServer.start();
            // The category set here is the one the editor's tree must show at the end of the test.
            SimpleKqiModelContent model = (SimpleKqiModelContent) new SimpleKqiModelFactory().makeEntityValue();
            model.setModelName("DeskLatency");
            model.setKpi(Boolean.FALSE);
            model.setCategory("DeskCat");
            model.setUnit(KqiUnitTypes.getUnitType(2).toInteger());
            ((KqiModelMultiManagementSession) SessionLocatorImpl.getSessionLocator()
                .lookupSession("KqiModel", "Management", "default")).createEntityByValue(model);

            SMMUIDesktop.main(new String[0]);
            Container desktop = null;
            // Polls up to 100 times at 200 ms, about 20 seconds, because the frame appears
            // asynchronously after main returns.
            for (int i = 0; i < 100 && (desktop == null || !desktop.isShowing()); i++) {
                Thread.sleep(200);
                desktop = CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();
            }
            assertTrue("desktop shown", desktop.isShowing());
            final AbstractButton open = (AbstractButton) find(desktop, "KQI Models");
            assertNotNull("KQI Models button", open);
            // The click is posted to the event dispatch thread, and the test thread does not wait
            // for it.
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    open.doClick();
                }
            });
            Component tree = null;
            // Polls again for about 20 seconds. The tree is matched through its root's children,
            // so it counts as found once the category has loaded.
            for (int i = 0; i < 100 && tree == null; i++) {
                Thread.sleep(200);
                tree = find(desktop, "DeskCat");
            }
            assertNotNull("category DeskCat in the editor's tree", tree);
            Robot robot = new Robot();
            // waitForIdle lets pending events and painting settle so the capture shows the
            // finished editor.
            robot.waitForIdle();
            // The screenshot goes under target, relative to the working directory.
            new File("target").mkdirs();
            ImageIO.write(robot.createScreenCapture(desktop.getBounds()), "png", new File("target/smmui.png"));
        } finally {
            // Runs even when an assertion fails, so the listener is closed; true also closes open
            // client connections.
            ldap.shutDown(true);
        }
    }

    /** The showing button of the text, or the tree having a child of that name. */
    private static Component find(Container c, String text) {
        // Depth-first, pre-order search that returns the first match. A match is either a showing
        // button whose text equals the given text exactly, or a showing TreeView whose root has a
        // child of that name. It returns null when nothing matches.
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i].isShowing() && (children[i] instanceof AbstractButton
                    && text.equals(((AbstractButton) children[i]).getText())
                    || children[i] instanceof TreeView && has((TreeNode) ((TreeView) children[i]).getModel().getRoot(), text)))
                return children[i];
            // Any container is searched, matched or not, so buttons inside panels and scroll panes
            // are reached.
            if (children[i] instanceof Container) {
                Component found = find((Container) children[i], text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Looks only at the root's direct children and compares their toString with the name, ignoring
     * case; deeper nodes are never checked.
     */
    private static boolean has(TreeNode root, String name) {
        for (int i = 0; i < root.getChildCount(); i++)
            if (name.equalsIgnoreCase(root.getChildAt(i).toString()))
                return true;
        return false;
    }
}

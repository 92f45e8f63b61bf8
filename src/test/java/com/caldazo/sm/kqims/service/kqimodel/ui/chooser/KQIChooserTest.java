/*
 * Drives the KQI chooser dialog on the Swing event thread against a KQI model server holding two
 * models, Latency and Loss, both in category Network. The setup skips the class when no display
 * exists, points the client home at a temporary folder with a cache subfolder, and creates the
 * models. The test builds the chooser with Loss preselected and shows it. It then polls the
 * component tree until the table lists both models and a row is selected, clicks OK and checks the
 * returned model. Finally it closes the model service and checks for the cache file under that
 * home.
 */
package com.caldazo.sm.kqims.service.kqimodel.ui.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The KQI chooser dialog (needs a display: Xvfb) lists the models of the KQI model server through
 * the client's KQIModelService and KQICacheService and returns the one chosen; closing the model
 * service writes the local cache KQIModels.zip.
 */
public class KQIChooserTest {

    /**
     * A class rule, so one folder serves as the client home for both setup and test and is deleted
     * after the class.
     */
    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        // assumeFalse marks the class as skipped, not failed, on a headless machine.
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        // The final check looks for cache/KQIModels.zip under this home.
        System.setProperty("com.caldazo.jnlp.home", home.getRoot().getPath());
        // the client's cache folder, as an installed client has it
        home.newFolder("cache");
        KqiModelTestServer.start();
        KqiModelMultiManagementSession session = (KqiModelMultiManagementSession)
            SessionLocatorImpl.getSessionLocator().lookupSession("KqiModel", "Management", "default");
        // Two models are created, matching the two rows the test waits for in the table.
        String[] names = {"Latency", "Loss"};
        for (int i = 0; i < names.length; i++) {
            SimpleKqiModelContent model = (SimpleKqiModelContent) new SimpleKqiModelFactory().makeEntityValue();
            model.setModelName(names[i]);
            model.setCategory("Network");
            model.setUnit(KqiUnitTypes.getUnitType(2).toInteger());
            model.setDescription(names[i] + " of the network");
            session.createEntityByValue(model);
        }
    }

    @Test
    public void theChosenModelIsReturned() throws Exception {
        // A one-element array lets the anonymous Runnables hand the chooser back to the test
        // thread.
        final KQIChooser[] chooser = new KQIChooser[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chooser[0] = new KQIChooser(false);
                chooser[0].setSelectedKQIName("Loss");
            }
        });
        // Queued with invokeLater so the test thread does not wait for show to return and can go
        // on polling the dialog.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                chooser[0].show();
            }
        });
        JTable table = null;
        // Polls every 100 ms, at most 200 times (20 seconds), until a JTable exists in the dialog
        // and lists at least two rows; the assertions after the loop fail if that never happens.
        for (int i = 0; i < 200 && (table == null || table.getRowCount() < 2); i++) {
            Thread.sleep(100);
            table = (JTable) find(chooser[0].getContentPane(), JTable.class, null);
        }
        assertNotNull(table);
        assertEquals(2, table.getRowCount());
        // The OK button is found by its label from KQIChooserBundle, so that label must equal the
        // button's text.
        final CTButton ok = (CTButton) find(chooser[0].getContentPane(), CTButton.class,
            KQIChooserBundle.getString("chooser.dialog.button.ok"));
        // Waits up to 100 × 100 ms, ten seconds, for the preselection of Loss to select a row.
        for (int i = 0; i < 100 && table.getSelectedRow() < 0; i++) {
            Thread.sleep(100);
        }
        // The click runs on the event thread, and invokeAndWait makes the test wait for it before
        // reading the selected model.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ok.doClick();
            }
        });
        assertEquals("Loss", chooser[0].getSelectedKQIModel().getModelName());

        ServiceManager.getServiceManager().lookupService(KQIModelService.class).close();
        // File.length returns 0 for a missing file, so this checks both that the cache exists and
        // that it is not empty.
        assertTrue(new File(home.getRoot(), "cache/KQIModels.zip").length() > 0);
    }

    /**
     * A depth-first search that returns the first component of the type in child order, or null.
     * When text is given the match is cast to CTButton, so text is only passed together with
     * CTButton.
     */
    private static Component find(Container container, Class type, String text) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])
                && (text == null || text.equals(((CTButton) children[i]).getText()))) {
                return children[i];
            }
            if (children[i] instanceof Container) {
                Component found = find((Container) children[i], type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

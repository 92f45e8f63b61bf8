/*
 * Runs three Swing harness entry points in turn on a real display and checks what each one shows,
 * and skips the test when the environment is headless. The mains of DiagView and
 * CategoryWizardPanel are called directly, and their windows are found through Screens.
 * TreeDialog's select blocks, so it runs on its own thread while the event thread picks a node and
 * presses the default button; the test then compares that thread's result with the node.
 */
package com.caldazo.sm.provisioning.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.slm.sla.common.ui.Screens;
import com.caldazo.sm.provisioning.editor.diag.DiagView;
import com.caldazo.sm.provisioning.editor.wizard.CategoryWizardPanel;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Assume;
import org.junit.Test;

/**
 * The provisioning harness windows (need a display: Xvfb): DiagView's main writes its lines to the
 * console pane, CategoryWizardPanel's main shows the name field, and TreeDialog, as its main uses
 * it, returns the leaf chosen with OK.
 */
public class HarnessMainsTest {

    @Test(timeout = 60000)
    public void harnessWindowsOpen() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        DiagView.main(new String[0]);
        // Waits on an empty event-thread task, so events queued before it, such as the text
        // DiagView's main writes, have been handled before the console is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(Screens.find(Screens.window(DiagView.class), JTextComponent.class, c -> true).getText().contains("Hello 49"));
        CategoryWizardPanel.main(new String[0]);
        assertTrue(Screens.find(Screens.find(Screens.window(JFrame.class), CategoryWizardPanel.class, c -> true),
            JTextComponent.class, c -> true).isShowing());

        DefaultMutableTreeNode root = new DefaultMutableTreeNode("YOP");
        root.add(new DefaultMutableTreeNode("Y1"));
        final DefaultMutableTreeNode y2 = new DefaultMutableTreeNode("Y2");
        root.add(y2);
        final DefaultTreeModel model = new DefaultTreeModel(root);
        // A one-element array lets the anonymous thread hand back its result, and join makes that
        // write visible to the test thread.
        final Object[] selected = new Object[1];
        Thread picker = new Thread() {
            public void run() {
                selected[0] = new TreeDialog().select("Pick up the good one:", model);
            }
        };
        picker.start();
        final TreeDialog dialog = Screens.window(TreeDialog.class);
        final JTree tree = Screens.find(dialog, JTree.class, c -> true);
        // Selects the node and clicks the button in one event-thread task, so the default button
        // acts with Y2 as the selected path.
        SwingUtilities.invokeAndWait(() -> {
            tree.setSelectionPath(new TreePath(y2.getPath()));
            dialog.getRootPane().getDefaultButton().doClick();
        });
        picker.join();
        assertEquals(y2, selected[0]);
    }

}

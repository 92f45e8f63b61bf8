package com.caldazo.sm.provisioning.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.sm.provisioning.editor.diag.DiagView;
import com.caldazo.sm.provisioning.editor.wizard.CategoryWizardPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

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
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(((JTextComponent) find(window(DiagView.class), JTextComponent.class)).getText().contains("Hello 49"));
        CategoryWizardPanel.main(new String[0]);
        assertTrue(find((Container) find(window(JFrame.class), CategoryWizardPanel.class), JTextComponent.class).isShowing());

        DefaultMutableTreeNode root = new DefaultMutableTreeNode("YOP");
        root.add(new DefaultMutableTreeNode("Y1"));
        final DefaultMutableTreeNode y2 = new DefaultMutableTreeNode("Y2");
        root.add(y2);
        final DefaultTreeModel model = new DefaultTreeModel(root);
        final Object[] selected = new Object[1];
        Thread picker = new Thread() {
            public void run() {
                selected[0] = new TreeDialog().select("Pick up the good one:", model);
            }
        };
        picker.start();
        final TreeDialog dialog = (TreeDialog) window(TreeDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            ((JTree) find(dialog, JTree.class)).setSelectionPath(new TreePath(y2.getPath()));
            dialog.getRootPane().getDefaultButton().doClick();
        });
        picker.join();
        assertEquals(y2, selected[0]);
    }

    private static Container window(Class type) throws Exception {
        for (int i = 0; i < 100; i++) {
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++)
                if (type.isInstance(windows[w]) && windows[w].isShowing())
                    return windows[w];
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getName());
    }

    private static Component find(Container c, Class type) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i]))
                return children[i];
            if (children[i] instanceof Container && find((Container) children[i], type) != null)
                return find((Container) children[i], type);
        }
        return null;
    }
}

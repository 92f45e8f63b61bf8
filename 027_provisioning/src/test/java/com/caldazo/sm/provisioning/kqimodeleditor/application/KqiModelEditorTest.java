package com.caldazo.sm.provisioning.kqimodeleditor.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.caldazo.sm.provisioning.kqimodeleditor.explorer.KqiModelEditorPanel;
import com.caldazo.sm.provisioning.ui.TreeView;
import com.caldazo.sm.provisioning.ui.event.ActionListListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The KQI model editor (needs a display: Xvfb) beside the KQI model server: its menu actions create
 * a category, copy a combined model and paste it into that category through the wizard, and delete
 * the copy; the server holds what the editor did.
 */
public class KqiModelEditorTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    private TreeView tree;
    private Action[] actions;

    @Test
    public void menuActionsReachTheServer() throws Exception {
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        System.setProperty("com.caldazo.jnlp.home", home.getRoot().getPath());
        home.newFolder("cache");
        KqiModelTestServer.start();
        KqiModelMultiManagementSession session = (KqiModelMultiManagementSession)
            SessionLocatorImpl.getSessionLocator().lookupSession("KqiModel", "Management", "default");
        SimpleKqiModelContent latency = (SimpleKqiModelContent) new SimpleKqiModelFactory().makeEntityValue();
        latency.setModelName("EdLatency");
        latency.setKpi(Boolean.FALSE);
        latency.setCategory("Editing");
        latency.setUnit(KqiUnitTypes.getUnitType(2).toInteger());
        session.createEntityByValue(latency);
        CombinedKqiModelContent twice = (CombinedKqiModelContent) new CombinedKqiModelFactory().makeEntityValue();
        twice.setModelName("EdTwice");
        twice.setKpi(Boolean.FALSE);
        twice.setCategory("Editing");
        twice.setUnit(KqiUnitTypes.getUnitType(2).toInteger());
        twice.storeCalculationMethod(CalculationMethod.Periodic);
        twice.setWindowType(Integer.valueOf(WindowType.FIXED_INT));
        twice.setPeriodicity(Integer.valueOf(15));
        twice.setPeriodicityUnit(Integer.valueOf(0));
        twice.setWindowSize(Integer.valueOf(1));
        ComputationParameter parameter = new ComputationParameter("lat");
        parameter.setModelName("EdLatency");
        parameter.setTemporalAggregation(AggregationAlgorithm.Mean);
        parameter.setResourceAggregation(AggregationAlgorithm.Max);
        CombinedComputation computation = new CombinedComputation();
        computation.setFormula("lat * 2");
        computation.setParameters(new ComputationParameter[] {parameter});
        twice.storeComputation(computation);
        session.createEntityByValue(twice);

        final KqiModelEditor[] editor = new KqiModelEditor[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                editor[0] = new KqiModelEditor();
                editor[0].show();
            }
        });
        KqiModelEditorPanel panel = (KqiModelEditorPanel) find(editor[0].getContentPane(), KqiModelEditorPanel.class, null);
        // its explorer, added last
        tree = (TreeView) find((Container) panel.getComponent(panel.getComponentCount() - 1), TreeView.class, null);
        // the editor's menu is filled from the action lists the panel sends
        panel.setActionListListener(new ActionListListener() {
            public void actionListEvent(Action[] list) {
                actions = list;
            }
        });
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();

        act(root, "Create Category");
        Dialog wizard = dialog("Create a new KQI Category");
        ((JTextField) find(wizard, JTextField.class, null)).setText("Copies");
        click(wizard, "finish");
        DefaultMutableTreeNode copies = node(root, "Copies");
        assertTrue(session.getCategories().toString(), contains(session.getCategories().iterator(), "Copies"));

        DefaultMutableTreeNode editing = node(root, "Editing");
        act(editing, "Refresh");
        idle(editing);
        act(node(editing, "EdTwice"), "Copy");
        act(copies, "Paste");
        wizard = dialog("Create a new Combined KQI Model");
        ((JTextField) find(wizard, JTextField.class, null)).setText("EdCopy");
        click(wizard, "next");
        click(wizard, "next");
        click(wizard, "finish");
        idle(copies);
        DefaultMutableTreeNode copy = node(copies, "EdCopy");
        assertEquals(Arrays.asList(Boolean.TRUE, Boolean.TRUE), session.modelsExist(Arrays.asList("EdCopy", "EdTwice")));

        act(copy, "Delete");
        click(dialog("Delete Kqi Model?"), "yes");
        idle(copies);
        assertEquals(null, copy.getParent());
        assertEquals(Arrays.asList(Boolean.FALSE, Boolean.TRUE), session.modelsExist(Arrays.asList("EdCopy", "EdTwice")));
        editor[0].dispose();
    }

    /** Selects the node and runs its action as the editor's Actions menu does. */
    private void act(final DefaultMutableTreeNode node, final String name) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tree.setSelectionPath(new TreePath(node.getPath()));
                tree.fireActionUpdate();
            }
        });
        for (int i = 0; i < actions.length; i++) {
            if (actions[i] != null && name.equals(actions[i].getValue(Action.NAME))) {
                final Action action = actions[i];
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        action.actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, name));
                    }
                });
                return;
            }
        }
        fail("no action " + name + " on " + node);
    }

    /** Waits till the editor shows no dialog and the node is not reloading. */
    private static void idle(DefaultMutableTreeNode node) throws Exception {
        for (int i = 0; i < 300; i++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
            boolean shown = node.toString().endsWith("(...)");
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++) {
                shown |= windows[j] instanceof Dialog && windows[j].isShowing();
            }
            if (!shown) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("editor still busy on " + node);
    }

    private static DefaultMutableTreeNode node(DefaultMutableTreeNode parent, String name) throws Exception {
        for (int i = 0; i < 300; i++) {
            for (int j = 0; j < parent.getChildCount(); j++) {
                if (parent.getChildAt(j).toString().equalsIgnoreCase(name)) {
                    return (DefaultMutableTreeNode) parent.getChildAt(j);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no node " + name + " under " + parent);
    }

    private static Dialog dialog(String title) throws Exception {
        for (int i = 0; i < 300; i++) {
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++) {
                if (windows[j] instanceof Dialog && windows[j].isShowing()
                    && title.equals(((Dialog) windows[j]).getTitle())) {
                    return (Dialog) windows[j];
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    private static void click(Container dialog, String button) throws Exception {
        final AbstractButton found = (AbstractButton) find(dialog, AbstractButton.class,
            CTButtonHelper.createButton(button).getText());
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                found.doClick();
            }
        });
    }

    private static boolean contains(Iterator names, String name) {
        while (names.hasNext()) {
            if (name.equalsIgnoreCase(String.valueOf(names.next()))) {
                return true;
            }
        }
        return false;
    }

    private static Component find(Container container, Class type, String text) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i]) && children[i].isShowing()
                && (text == null || text.equals(((AbstractButton) children[i]).getText()))) {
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

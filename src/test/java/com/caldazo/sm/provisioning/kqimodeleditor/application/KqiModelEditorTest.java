/*
 * GUI tests that drive the KQI model editor the way a user would, then check the outcome on the
 * server side, through the management session or through rows read from the RM test database. The
 * open helper must run first, because it fills the tree and actions fields that act relies on. act
 * selects a node and runs one of its menu actions. The dialog, node, find and idle helpers poll up
 * to 300 times at 100 ms, about 30 seconds, for the asynchronous UI. Button clicks and actions are
 * posted with invokeLater, so a modal dialog they open never blocks the test thread, which then
 * looks the dialog up by its title.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.provision.core.broker.ProvisioningBrokerFactory;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;
import com.caldazo.sm.provisioning.cache.SourceTypeCache;
import com.caldazo.sm.provisioning.kqimodeleditor.explorer.KqiModelEditorPanel;
import com.caldazo.sm.provisioning.ui.TreeView;
import com.caldazo.sm.rm.RMTestServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextArea;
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
 * the copy, and modify an instant model with no periodicity; the server holds what the editor did.
 */
public class KqiModelEditorTest {

    /**
     * A temporary folder shared by both tests, used as the jnlp home; TemporaryFolder deletes it
     * after the class.
     */
    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    /**
     * The editor's explorer tree, set by open and read by act.
     */
    private TreeView tree;
    /**
     * The latest action list the panel sent, which act searches by action name; it is null until
     * the panel sends one.
     */
    private Action[] actions;

    @Test
    public void menuActionsReachTheServer() throws Exception {
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        System.setProperty("com.caldazo.jnlp.home", home.getRoot().getPath());
        // Creates a cache subdirectory under the jnlp home before the editor starts.
        new File(home.getRoot(), "cache").mkdir();
        KqiModelTestServer.start();
        KqiModelMultiManagementSession session = (KqiModelMultiManagementSession)
            SessionLocatorImpl.getSessionLocator().lookupSession("KqiModel", "Management", "default");
        SimpleKqiModelContent latency = (SimpleKqiModelContent) new SimpleKqiModelFactory().makeEntityValue();
        latency.setModelName("EdLatency");
        latency.setKpi(Boolean.FALSE);
        latency.setCategory("Editing");
        latency.setUnit(KqiUnitTypes.getUnitType(2).toInteger());
        // EdLatency is stored first because the combined model's parameter below names it.
        session.createEntityByValue(latency);
        CombinedKqiModelContent twice = (CombinedKqiModelContent) new CombinedKqiModelFactory().makeEntityValue();
        twice.setModelName("EdTwice");
        twice.setKpi(Boolean.FALSE);
        twice.setCategory("Editing");
        twice.setUnit(KqiUnitTypes.getUnitType(2).toInteger());
        // A periodic fixed-window model with periodicity 15 and window size 1. The unit value 0 is
        // passed through as it stands.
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
        // The formula uses the parameter name lat, and the check after Modify expects exactly this
        // text back.
        computation.setFormula("lat * 2");
        computation.setParameters(new ComputationParameter[] {parameter});
        twice.storeComputation(computation);
        session.createEntityByValue(twice);
        // the same, instant and with no periodicity
        twice.setModelName("EdOnce");
        twice.storeCalculationMethod(CalculationMethod.Instant);
        twice.setPeriodicity(null);
        session.createEntityByValue(twice);

        KqiModelEditor editor = open();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();

        act(root, "Create Category");
        Dialog wizard = dialog("Create a new KQI Category");
        ((JTextField) find(wizard, JTextField.class, null)).setText("Copies");
        click(wizard, "finish");
        DefaultMutableTreeNode copies = node(root, "Copies");
        // The category list is the assertion message, so a failure shows which categories exist;
        // names are compared ignoring case.
        assertTrue(session.getCategories().toString(), contains(session.getCategories().iterator(), "Copies"));

        DefaultMutableTreeNode editing = node(root, "Editing");
        // Refresh reloads the category; idle then waits until its label no longer ends in "(...)"
        // and no dialog is showing.
        act(editing, "Refresh");
        idle(editing);
        act(node(editing, "EdTwice"), "Copy");
        act(copies, "Paste");
        wizard = dialog("Create a new Combined KQI Model");
        ((JTextField) find(wizard, JTextField.class, null)).setText("EdCopy");
        // Passes two pages unchanged, so the pasted copy keeps the source's settings.
        click(wizard, "next");
        click(wizard, "next");
        click(wizard, "finish");
        idle(copies);
        DefaultMutableTreeNode copy = node(copies, "EdCopy");
        // modelsExist answers in the order of the names given: the copy and its source both exist.
        assertEquals(Arrays.asList(Boolean.TRUE, Boolean.TRUE), session.modelsExist(Arrays.asList("EdCopy", "EdTwice")));
        // neither combinable nor contractable, as its source
        KMQueryValue byName = (KMQueryValue) session.makeQueryValue(KMQueryValue.QUERYTYPE);
        byName.setModelName("EdCopy");
        // Takes the first query result; getNext(1)[0] fails if no model has that name.
        KqiModelValue pasted = (KqiModelValue) session.queryEntityValues(byName, new String[0]).getNext(1)[0];
        assertEquals(Arrays.asList(Boolean.FALSE, Boolean.FALSE), Arrays.asList(pasted.isCombinable(), pasted.isContractable()));

        act(copy, "Delete");
        click(dialog("Delete Kqi Model?"), "yes");
        idle(copies);
        // A node removed from the tree has no parent, which shows the editor dropped it.
        assertEquals(null, copy.getParent());
        // Only the copy is gone; its source is untouched.
        assertEquals(Arrays.asList(Boolean.FALSE, Boolean.TRUE), session.modelsExist(Arrays.asList("EdCopy", "EdTwice")));

        // modified through the wizard (Details marks it changed: periodicity 0), it keeps its computation
        act(node(editing, "EdOnce"), "Modify");
        wizard = dialog("Modify Combined KQI model EdOnce");
        click(wizard, "next");
        click(wizard, "next");
        click(wizard, "finish");
        idle(editing);
        // Reads the stored formula back from the database, not from the editor.
        assertEquals("lat * 2", computation("EdOnce"));
        editor.dispose();
    }

    /**
     * The wizards over a resource type of the RM: a combined KQI whose formula is written in the
     * formula editor, a weighted mean aggregation KQI, and the combined one modified.
     */
    @Test
    public void wizardsCreateAndModifyModels() throws Exception {
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        System.setProperty("com.caldazo.jnlp.home", home.getRoot().getPath());
        new File(home.getRoot(), "cache").mkdir();
        KqiModelTestServer.start();
        // Adds the data source type that the request's datasourceType attribute refers to.
        RMTestServer.database().createStatement().executeUpdate("INSERT INTO SA_DS_TYPE (NAME) VALUES ('WizProbe')");
        // A template in which NAME is replaced per model. For WizLoss a weightUnit attribute is
        // also inserted before unit, the only occurrence of that text.
        String kqi = "<createSimpleKQIModel resourceType=\"Router\" datasourceType=\"WizProbe\" category=\"Wiz\" unit=\"ms\""
            + " name=\"NAME\"><kqi expression=\"x\"><parameter name=\"x\"/></kqi>"
            + "<thresholdInfo warningThreshold=\"10\" violationThreshold=\"100\" operator=\"&gt;\"/></createSimpleKQIModel>";
        File request = new File(home.getRoot(), "wizard.xml");
        Files.write(request.toPath(), ("<requests><createTechnology name=\"Net\"/><createResourceType name=\"Router\""
            + " technologyCategory=\"Net\" namingSyntax=\"RTR\" totalLabel=\"AllRouters\"/>" + kqi.replace("NAME", "WizLat")
            + kqi.replace("NAME", "WizJit") + kqi.replace("NAME", "WizLoss").replace("unit=", "weightUnit=\"count\" unit=")
            + "</requests>").getBytes(StandardCharsets.UTF_8));
        ProvisioningRequest provisioning = new ProvisioningRequest("test", request);
        provisioning.setResponseFile(new File(home.getRoot(), "wizard-response.xml"));
        // Provisions the technology, the Router resource type and the three simple KQIs in one
        // request, writing the response to wizard-response.xml.
        ProvisioningBrokerFactory.getProvisioningBrokerFactory().getProvisioningBroker().provision(provisioning);
        // Refreshes the source type cache after provisioning, before the editor is opened.
        SourceTypeCache.getCache().refresh();
        KqiModelEditor editor = open();
        KQICacheService models = (KQICacheService) ServiceManager.getServiceManager().lookupService(KQICacheService.class);
        // Waits up to about 30 seconds for the last provisioned model, WizLoss, to reach the KQI
        // cache service.
        for (int i = 0; i < 300 && !cached(models, "WizLoss"); i++) {
            Thread.sleep(100);
        }
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        // Refreshes the root so the provisioned category Wiz can be found.
        act(root, "Refresh");
        DefaultMutableTreeNode category = node(root, "Wiz");

        Dialog wizard = create(category, "WizSum");
        // Each round adds one parameter through Combination Details: its name, the model chosen
        // from the list, and 0.5 in the second text field.
        for (String[] parameter : new String[][] {{"lat", "WizLat"}, {"jit", "WizJit"}}) {
            // Index 0 means the first showing button with this text.
            click(wizard, "New ...", 0);
            Dialog details = dialog("Combination Details");
            ((JTextField) find(details, JTextField.class, null)).setText(parameter[0]);
            click(details, "...", 0);
            choose("Select a KQI Model", parameter[1]);
            // Index 1 selects the second showing text field, after the name field; the text is set
            // on the event thread.
            SwingUtilities.invokeAndWait(() -> ((JTextField) find(details, JTextField.class, null, 1)).setText("0.5"));
            click(details, "OK", 0);
            closed(details);
        }
        formula(wizard, "lat + 2 * jit");
        click(wizard, "finish");
        idle(category);
        assertEquals("lat + 2 * jit", computation("WizSum"));

        // Declared final so the lambda below can use it.
        final Dialog mean = create(category, "WizMean");
        SwingUtilities.invokeAndWait(() -> {
            JComboBox types = (JComboBox) find(mean, JComboBox.class, null);
            for (int i = 0; i < types.getItemCount(); i++) {
                // String.valueOf compares each item by its text, whatever its type; if several
                // match, the last one stays selected.
                if ("Weighted mean aggregation".equals(String.valueOf(types.getItemAt(i)))) {
                    types.setSelectedIndex(i);
                }
            }
        });
        click(mean, "Add...", 0);
        choose("Select a KQI Model", "WizLoss");
        click(mean, "finish");
        idle(category);
        // The message shows the stored formula when it does not start with wmean.
        assertTrue(computation("WizMean"), computation("WizMean").startsWith("wmean"));

        // Refreshes so the newly created WizSum appears as a child node.
        act(category, "Refresh");
        idle(category);
        act(node(category, "WizSum"), "Modify");
        wizard = dialog("Modify Combined KQI model WizSum");
        // Two pages forward reaches the Combination page, where the formula is replaced.
        click(wizard, "next");
        click(wizard, "next");
        formula(wizard, "lat * 3 + jit");
        click(wizard, "finish");
        idle(category);
        assertEquals("lat * 3 + jit", computation("WizSum"));
        editor.dispose();
    }

    /** Opens Create KQI Model on the category: name, the resource type Router, the Combination page. */
    private Dialog create(DefaultMutableTreeNode category, String name) throws Exception {
        act(category, "Create KQI Model");
        Dialog wizard = dialog("Create a new Combined KQI Model");
        ((JTextField) find(wizard, JTextField.class, null)).setText(name);
        click(wizard, "next");
        click(wizard, "...", 0);
        choose("Select a Resource Type", "Router");
        click(wizard, "next");
        return wizard;
    }

    /** Writes the formula in the formula editor of the Combination page. */
    private void formula(Dialog wizard, final String text) throws Exception {
        // Index 1 picks the second showing Edit ... button of the page.
        click(wizard, "Edit ...", 1);
        final Dialog editor = dialog("Formula Editor");
        // The text is set on the event thread with invokeAndWait, so it is in place before OK is
        // clicked.
        SwingUtilities.invokeAndWait(() -> ((JTextArea) find(editor, JTextArea.class, null)).setText(text));
        click(editor, "OK", 0);
        closed(editor);
    }

    /** Picks the item of the list dialog and presses OK. */
    private void choose(String title, final String item) throws Exception {
        final Dialog dialog = dialog(title);
        SwingUtilities.invokeAndWait(() -> {
            JList list = (JList) find(dialog, JList.class, null);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                Object value = list.getModel().getElementAt(i);
                // CachedKQIModel items compare by model name, and any other item is compared with
                // equals.
                if (item.equals(value instanceof CachedKQIModel ? ((CachedKQIModel) value).getModelName() : value)) {
                    list.setSelectedIndex(i);
                }
            }
        });
        // The lowercase key passes through CTButtonHelper to get the displayed label.
        click(dialog, "ok");
        closed(dialog);
    }

    /**
     * Waits up to about 30 seconds and returns without an error even if the window is still
     * showing.
     */
    private static void closed(Window window) throws Exception {
        for (int i = 0; i < 300 && window.isShowing(); i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Checks whether the cache service holds a model of that name, casting each element to
     * CachedKQIModel.
     */
    private static boolean cached(KQICacheService models, String name) {
        for (Object model : models.getKQIModelsAsCollection()) {
            if (name.equals(((CachedKQIModel) model).getModelName())) {
                return true;
            }
        }
        return false;
    }

    /** The formula of the model's computation as the KQI model server stored it. */
    private static String computation(String model) throws Exception {
        // The model name is concatenated into the SQL literal, and the assertion fails when no row
        // exists.
        ResultSet row = RMTestServer.database().createStatement()
            .executeQuery("SELECT COMPUTATION FROM KQI_COMBMODEL WHERE MODELNAME = '" + model + "'");
        assertTrue(model, row.next());
        String computation = row.getString(1);
        // Keeps the text after the first '?'. For "x?lat * 2" this gives "lat * 2"; with no '?',
        // indexOf returns -1 and the whole string is kept.
        return computation.substring(computation.indexOf('?') + 1);
    }

    /**
     * Creates and shows the editor on the event thread, then stores the explorer tree and installs
     * the listener that records each action list the panel sends.
     */
    private KqiModelEditor open() throws Exception {
        // A one-element array, because the lambda cannot assign to a local variable.
        final KqiModelEditor[] editor = new KqiModelEditor[1];
        SwingUtilities.invokeAndWait(() -> {
            editor[0] = new KqiModelEditor();
            editor[0].show();
        });
        KqiModelEditorPanel panel = (KqiModelEditorPanel) find(editor[0].getContentPane(), KqiModelEditorPanel.class, null);
        // its explorer, added last
        tree = (TreeView) find((Container) panel.getComponent(panel.getComponentCount() - 1), TreeView.class, null);
        // the editor's menu is filled from the action lists the panel sends
        panel.setActionListListener(list -> actions = list);
        return editor[0];
    }

    /** Selects the node and runs its action as the editor's Actions menu does. */
    private void act(final DefaultMutableTreeNode node, final String name) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Selection and fireActionUpdate run on the event thread and finish before the
                // action list is searched.
                tree.setSelectionPath(new TreePath(node.getPath()));
                tree.fireActionUpdate();
            }
        });
        for (int i = 0; i < actions.length; i++) {
            if (actions[i] != null && name.equals(actions[i].getValue(Action.NAME))) {
                final Action action = actions[i];
                // Posted, not awaited, because an action that opens a modal dialog would not
                // return until that dialog closes.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        action.actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, name));
                    }
                });
                return;
            }
        }
        // Fails when the list has no action of that name.
        fail("no action " + name + " on " + node);
    }

    /** Waits till the editor shows no dialog and the node is not reloading. */
    private static void idle(DefaultMutableTreeNode node) throws Exception {
        // The empty invokeAndWait flushes events already queued before the state is checked.
        for (int i = 0; i < 300; i++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
            // The node counts as busy while its label ends in "(...)", or while any dialog is
            // showing.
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
        // Throws after about 30 seconds of continuous busy state.
        throw new AssertionError("editor still busy on " + node);
    }

    /**
     * Polls the direct children for a case-insensitive match and throws after about 30 seconds.
     */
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

    /**
     * Returns the first showing dialog whose title matches exactly, polling for about 30 seconds.
     */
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

    /**
     * Maps the key through CTButtonHelper to the displayed text, finds the first showing button
     * with that text, and posts the click.
     */
    private static void click(Container dialog, String button) throws Exception {
        final AbstractButton found = (AbstractButton) find(dialog, AbstractButton.class,
            CTButtonHelper.createButton(button).getText());
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                found.doClick();
            }
        });
    }

    /** Clicks the index-th showing button with that text. */
    private static void click(Container container, String text, int index) throws Exception {
        final AbstractButton found = (AbstractButton) find(container, AbstractButton.class, text, index);
        SwingUtilities.invokeLater(() -> found.doClick());
    }

    /**
     * Retries the search up to 300 times at 100 ms and returns null after that. An interrupt is
     * rethrown as IllegalStateException.
     */
    private static Component find(Container container, Class type, String text, int index) {
        Component found = null;
        for (int i = 0; i < 300 && (found = find(container, type, text, new int[] {index})) == null; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return found;
    }

    /**
     * The index lives in an array so that one counter is shared by the whole recursion. It is
     * decremented only on matches, and the match at which it was zero is returned. With index 1,
     * the first match turns 1 into 0 and is skipped, and the second match is returned. A non-null
     * text casts the component to AbstractButton.
     */
    private static Component find(Container container, Class type, String text, int[] index) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i]) && children[i].isShowing()
                && (text == null || text.equals(((AbstractButton) children[i]).getText())) && index[0]-- == 0) {
                return children[i];
            }
            if (children[i] instanceof Container) {
                Component found = find((Container) children[i], type, text, index);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Compares each element's String.valueOf with the name, ignoring case, and consumes the
     * iterator up to the first match.
     */
    private static boolean contains(Iterator names, String name) {
        while (names.hasNext()) {
            if (name.equalsIgnoreCase(String.valueOf(names.next()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first showing match, with a single search and no retry.
     */
    private static Component find(Container container, Class type, String text) {
        return find(container, type, text, new int[] {0});
    }
}

/*
 * Drives the KQI tester dialog on a real Swing display against the KQI model test server. Two
 * simple models and a periodic combined model over them are created through the management
 * session, then the tester is opened for the combined model on the event thread. The test finds
 * the dialog's tree and numeric field, selects each constituent node, types its value, and reads
 * the combined node's value from the tree node itself. It is skipped by assumption when the
 * graphics environment is headless.
 */
package com.caldazo.sm.provisioning.kqitest;

import static org.junit.Assert.assertEquals;

import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.slm.sla.common.ui.Screens;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;

import java.awt.GraphicsEnvironment;
import java.nio.file.Files;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Assume;
import org.junit.Test;

/**
 * The KQI tester (needs a display: Xvfb) on a combined model of the KQI model server: the formula
 * "lat + 2 * jit" is evaluated on the values typed for its constituents.
 */
public class KqiTestDialogTest {

    /**
     * Set in the test before create is first called; create stores every model through it.
     */
    private KqiModelMultiManagementSession session;

    /**
     * The timeout bounds the whole run, including the waits for the dialog and for the event
     * thread.
     */
    @Test(timeout = 120000)
    public void evaluatesTypedValues() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // A cache directory is created inside a new temporary directory, and the property is set
        // to that temporary directory, the cache's parent.
        System.setProperty("com.caldazo.jnlp.home", Files.createDirectories(
            Files.createTempDirectory("kqitest").resolve("cache")).getParent().toString());
        KqiModelTestServer.start();
        session = (KqiModelMultiManagementSession)
            SessionLocatorImpl.getSessionLocator().lookupSession("KqiModel", "Management", "default");
        // The constituents are created first, since the combined model's parameters name them.
        create((KqiModelContent) new SimpleKqiModelFactory().makeEntityValue(), "TdLatency");
        create((KqiModelContent) new SimpleKqiModelFactory().makeEntityValue(), "TdJitter");
        CombinedKqiModelContent quality = (CombinedKqiModelContent) new CombinedKqiModelFactory().makeEntityValue();
        quality.storeCalculationMethod(CalculationMethod.Periodic);
        quality.setWindowType(Integer.valueOf(WindowType.FIXED_INT));
        quality.setPeriodicity(Integer.valueOf(15));
        quality.setPeriodicityUnit(Integer.valueOf(0));
        quality.setWindowSize(Integer.valueOf(1));
        CombinedComputation computation = new CombinedComputation();
        computation.setFormula("lat + 2 * jit");
        // lat binds TdLatency and jit binds TdJitter, both with Mean over time and Max over
        // resources.
        computation.setParameters(new ComputationParameter[] {parameter("lat", "TdLatency"), parameter("jit", "TdJitter")});
        quality.storeComputation(computation);
        create(quality, "TdQuality");

        // Opened on the event dispatch thread without waiting; the next line looks up the dialog
        // window it shows.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                KqiTestDialog.showTester(null, "TdQuality");
            }
        });
        KqiTestPanel panel = Screens.window(KqiTestDialog.class).testPanel;
        // The always-true predicates take any match, which assumes the panel holds one tree and
        // one numeric field.
        JTree tree = Screens.find(panel, JTree.class, c -> true);
        NumericField value = Screens.find(panel, NumericField.class, c -> true);
        // The combined model's node is the first child of the tree's root, and its two children
        // are the constituents in parameter order, lat then jit.
        KqiNode root = (KqiNode) tree.getModel().getChild(tree.getModel().getRoot(), 0);
        // Each value reaches its node by selecting the node and then typing into the one shared
        // field.
        type(tree, value, (KqiNode) root.getChildAt(0), "3");
        type(tree, value, (KqiNode) root.getChildAt(1), "4.5");
        // 3 + 2 * 4.5 = 12, read after both invokeAndWait calls have returned.
        assertEquals(12.0, root.getValue(), 1e-9);
    }

    /**
     * Gives every model the same kpi flag, category Tester and unit, then stores it through the
     * session.
     */
    private void create(KqiModelContent model, String name) throws Exception {
        model.setModelName(name);
        model.setKpi(Boolean.FALSE);
        model.setCategory("Tester");
        model.setUnit(KqiUnitTypes.getUnitType(2).toInteger());
        session.createEntityByValue(model);
    }

    private static ComputationParameter parameter(String name, String model) {
        ComputationParameter parameter = new ComputationParameter(name);
        parameter.setModelName(model);
        parameter.setTemporalAggregation(AggregationAlgorithm.Mean);
        parameter.setResourceAggregation(AggregationAlgorithm.Max);
        return parameter;
    }

    /** Selects the node in the tree and types the value for it. */
    private static void type(final JTree tree, final NumericField field, final KqiNode node, final String text) throws Exception {
        // invokeAndWait makes the selection and text change complete before the caller goes on;
        // selecting before setText sends the typed value to that node.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tree.setSelectionPath(new TreePath(node.getPath()));
                field.setText(text);
            }
        });
    }
}

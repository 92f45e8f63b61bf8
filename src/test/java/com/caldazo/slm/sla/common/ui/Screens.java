package com.caldazo.slm.sla.common.ui;

import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * What the Swing tests of the SLA editing controls share: an SLA to edit, and finding, clicking and
 * waiting for what the open windows show.
 */
public final class Screens {

    static {
        // Set only when not given with -D, so a command-line value still wins; this runs once, the
        // first time any test uses this class.
        if (System.getProperty("com.caldazo.config.root") == null) {
            System.setProperty("com.caldazo.config.root", "config");
        }
    }

    private Screens() {
    }

    /** SLA "gold": clause "availability" (KQI model Availability, %, Cell), threshold variable "target" 0.99 (99 %). */
    public static Sla sla() throws Exception {
        Sla sla = new Sla(SlaView.VIEW_MAXIMUM);
        sla.setName("gold");
        Clause clause = sla.makeClause();
        clause.setName("availability");
        clause.setKqiModelName("Availability");
        clause.setKqiModelUnit(KqiUnitTypes.getUnitType(1));
        clause.setResourceType("Cell");
        sla.addClause(clause);
        sla.createThresholdVar(new ThresholdValue(0.99, "target", KqiUnitTypes.getUnitType(1), true));
        return sla;
    }

    /** Waits up to ten seconds for the condition. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // A hundred polls 100 ms apart make the ten seconds; a condition already true returns at
        // once, without sleeping.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // Checked once more after the last sleep, so a condition that turns true during it still
        // passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The showing window of that type, waited for. */
    public static <W extends Window> W window(Class<W> type) throws InterruptedException {
        Object[] found = new Object[1];
        await(() -> {
            for (Window w : Window.getWindows()) {
                // There is no break, so of several showing windows of the type, the last in
                // getWindows order is kept.
                if (type.isInstance(w) && w.isShowing()) {
                    found[0] = w;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The first showing component of that type under root that passes the test, waited for. */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test)
            throws InterruptedException {
        Object[] found = new Object[1];
        // A lambda cannot assign a local, so the hit goes into the array and is kept from the poll
        // that found it.
        await(() -> (found[0] = search(root, type, test)) != null);
        return type.cast(found[0]);
    }

    /**
     * Depth first, a component before its children; only showing ones match, so what sits on an
     * unselected tab is not found until that tab is selected.
     */
    private static <T extends Component> T search(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && c.isShowing() && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T t = search((Container) c, type, test);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Clicks the showing button of that text under root, on the event thread, without waiting. */
    public static void click(Container root, String text) throws InterruptedException {
        AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
        // invokeLater rather than invokeAndWait: a button that opens a modal dialog does not
        // return from doClick until it closes, which would hang the caller.
        SwingUtilities.invokeLater(b::doClick);
    }

    /**
     * Returns only once r has run on the event thread; an exception from r comes back wrapped in
     * InvocationTargetException.
     */
    public static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }
}

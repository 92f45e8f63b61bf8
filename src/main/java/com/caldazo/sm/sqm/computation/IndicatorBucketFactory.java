package com.caldazo.sm.sqm.computation;

import com.caldazo.component.ComponentManager;
import com.caldazo.sm.shared.interfaces.formula.Formula;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;
import com.caldazo.sm.sqm.formula.FormulaHelperFactory;
import com.caldazo.sm.sqm.formula.FormulaHelperLookup;
import com.caldazo.sm.sqm.shared.component.PublisherAccess;
import com.caldazo.sm.sqm.shared.component.SnapshotPublisher;

/**
 * This class is a baseclass for an Indicator creation job.
 *
 * <p>Concrete subclasses are dedicated to one
 * <code>Indicator</code> type ( and to a number <sq>InstanciationMethod</sq>,
 * which is reflected in the <code>BatchBucketFactory</code> class,) and
 * responsible to create the <code>IndicatorBucket</code> classes necessary to
 * save all necessary information for a later processing.
 *
 * <p><code>IndicatorBucketFactory</code> objects are held inside
 * <code>BatchBucketFactory</code> objects (created by the
 * <code>BatchBucketFactory</code> object at construcion).
 * Whenever <code>BatchData</code> objects become available (in a
 * <code>Consumer</code>'s <code>consume()</code> method), the
 * <code>Consumer</code> asks the <code>BatchBucketFactory</code> object (with
 * the <code>createBatchBucket()</code> method) to find or create a matching
 * <code>IndicatorBucket</code> object. At the proper time, the
 * <code>Consumer</code> will then 'fill' <code>IndicatorBucket</code> objects
 * with data (in our case, indicator snapshots and raw data) from the
 * <code>BatchData</code> object through calls to the
 * <code>IndicatorBucket</code>'s <code>processIndicator()</code> method.
 *
 */

public abstract class IndicatorBucketFactory {

    /**
     * Component manager instance.
     */
    protected final ComponentManager componentManager;

    /**
     * Publisher reference.
     */
    protected final SnapshotPublisher snapshotPublisher;

    /**
     * Formula helper factory used to create formula helpers.
     */
    protected final FormulaHelperFactory formulaHelperFactory;

    /**
     * @param kqiClass a KQIClass
     */
    public IndicatorBucketFactory(final KQIClass kqiClass) {

        super();

        // Get the Publisher access component
        ComponentManager cm = ComponentManager.getInstance();
        // The publisher is chosen per class, so each factory publishes to the publisher resolved
        // for its class.
        PublisherAccess pa = (PublisherAccess) cm.getImplementation(PublisherAccess.class);

        // Store the specific publisher reference.
        this.snapshotPublisher = pa.getPublisher(kqiClass);

        /**
         * Component interface lookup.
         */
        this.componentManager = ComponentManager.getInstance();
        final FormulaHelperLookup lookup = (FormulaHelperLookup) componentManager
                .getImplementation(FormulaHelperLookup.class);

        /*
         * Looks up the FormulaHelper for our Formula.
         */
        final Formula formula = kqiClass.getFormula();

        // Every class must have a formula with a registered helper factory; without one,
        // construction fails and the class gets no computation.
        this.formulaHelperFactory = lookup.getFormulaHelperFactory(formula);

        if (this.formulaHelperFactory == null) {
            throw new RuntimeException("No formula helper factory registered for " + formula);
        }
    }

    /**
     * Called for each indicator that needs a bucket; subclasses decide the bucket type for their
     * indicator kind.
     */
    public abstract IndicatorBucket createIndicatorBucket(Indicator indicator);
}

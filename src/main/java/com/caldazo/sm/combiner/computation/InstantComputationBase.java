package com.caldazo.sm.combiner.computation;

import com.caldazo.sm.combiner.server.InstantSubscriber;
import com.caldazo.sm.combiner.server.KQI;
import com.caldazo.sm.combiner.server.ModelSnapshotContainer;
import com.caldazo.sm.combiner.server.WrapperCombinedKqiModel;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * InstantComputationBase - Abstract class for instant KQIs. Defines the
 * #triggered(KQI) method that is used to execute the computation.
 * Enforces implementation of the #getConstituents(KQI) method which is used
 * to return a ModelSnapshotContainer holding the constituent snapshots for
 * the KQI. <br>
 * <br>
 * The computation aggregates the constituents through super.getAggregates
 * and passes them with the target KQI to the Formula. If Formula#calculate()
 * returns false, then no snapshot is created. Note that the CollectorManager
 * is told about new snapshots, otherwise they would not be distributed.
 */
public abstract class InstantComputationBase extends KQIComputation implements InstantComputation, InstantSubscriber {

    /**
     * Starting value for the end search in getTimeInterval; any snapshot ending after the epoch
     * replaces it.
     */
    private static final Date EPOCH_ZERO = new Date(0L);

    /**
     * protected no arg constructor
     */
    protected InstantComputationBase() {
        super();
    }

    /**
     * Creates the computation for the given model and registers it under the
     * model's name.
     *
     * @param model
     *            object which the computation is based on
     * @throws CombinerException
     */
    protected InstantComputationBase(WrapperCombinedKqiModel model) throws CombinerException {
        // After the superclass is set up, the computation is registered under the model name. A
        // later registration under the same name replaces this one in the registrar.
        super(model, false);
        // register this computation
        InstantComputationRegistrar.getInstance().registerComputation(this, model.getName());
    }

    /**
     * Method responsible for calculating the result of the KQI. The method gets
     * the aggregate of constituent snapshots and passes these to the Formula.
     * When the formula produces a result, the KQI's snapshot is persisted, a
     * drilldown relationship to the constituent snapshots is recorded, the
     * snapshot is published and then added to the CollectorManager.
     *
     * @param kqi
     */
    public final synchronized void calculate(KQI kqi) {

        if (category.isDebug4On()) {
            category.debug4("Calculating instant KQI " + kqi.getName() + " on model: " + model.getName() + ".");
        }

        // Any exception from these steps is logged as warning 20 with the KQI name and message,
        // and is not rethrown. The stack trace is logged only when debug1 is on.
        try {
            ModelSnapshotContainer constituentSnaps = getConstituents(kqi);

            Map aggregates = super.getAggregates(constituentSnaps);
            // An empty aggregate map means there is no constituent data. The method returns before
            // the formula runs, so no snapshot is produced.
            if (aggregates.size() == 0) {
                if (category.isDebug1On()) {
                    category.debug1("Skip computation of " + kqi.getName()
                            + ": no aggregates");
                }
                return;
            }

            // The interval encloses every aggregated snapshot, so it is passed to the formula as
            // the span of the result.
            TimeInterval timeInterval = getTimeInterval(aggregates);

            // False from the formula means there is no result. Nothing is persisted, recorded,
            // published or handed to the collector manager.
            if (!formula.calculate(aggregates, kqi, timeInterval)) {
                if (category.isDebug1On()) {
                    category.debug1("Skip computation of " + kqi.getName());
                }
                return;
            }

            // The formula left its result in the KQI's snapshot.
            IndicatorSnapshot s = kqi.getIndicatorSnapshot();

            // The order is: persist, record the drilldown keyed by the snapshot's key, publish,
            // then tell the collector manager. Without the last step the snapshot would not be
            // distributed.
            super.persistSnapshot(s);

            super.recordDrillDown(s.getSnapshotKey(), aggregates, constituentSnaps);

            super.publishSnapshot(s);

            collectorManager.addSnapshot(s);

        } catch (Exception ex) {
            Object[] contextData = new Object[] { kqi.getName(), ex.getMessage() };
            category.warn(20, contextData);
            if (category.isDebug1On()) {
                category.error(ex);
            }
        }
    }

    /**
     * Computes the time interval span that encloses all snapshots included in <code>aggregates</code>.
     *
     * @param aggregates
     *            map of <code>IndicatorSnapshot</code>
     * @return the time interval span
     */
    protected final static TimeInterval getTimeInterval(Map aggregates) {
        // The iterator is advanced exactly size times. The start begins at the current time and
        // the end at the epoch. For example, snapshots 10:00-10:05 and 10:03-10:10 give
        // 10:00-10:10. On an empty map the result runs from now back to the epoch; calculate never
        // passes an empty map.
        Iterator iter = aggregates.values().iterator();
        int size = aggregates.size();
        Date segStart = new Date();
        Date segEnd = EPOCH_ZERO;
        for (int i = 0; i < size; i++) {
            IndicatorSnapshot s = (IndicatorSnapshot) iter.next();
            if (segStart.after(s.getTimeInterval().getStart())) {
                segStart = s.getTimeInterval().getStart();
            }
            if (segEnd.before(s.getTimeInterval().getEnd())) {
                segEnd = s.getTimeInterval().getEnd();
            }

        }
        return new TimeIntervalDetails(segStart, segEnd);
    }

    /**
     * Abstraction method that returns the constituent snapshots as a
     * ModelSnapshotContainer. The method is implemented by extending classes
     * and passed the KQI being calculated. Implementations typically make use
     * of ConstituentCalculators.
     *
     * @see KQIConstituent
     * @see ConstituentCalculator
     * @see ModelSnapshotContainer
     * @return ModelSnapshotContainer containing the snapshots of its
     *         constituents
     */
    protected abstract ModelSnapshotContainer getConstituents(KQI kqi);

    /**
     * Unsubscribes the computation from its constituents snapshots.
     */
    public final void deactivate() {
        // Every constituent drops this computation as a subscriber, so no further snapshots
        // trigger it.
        for (int i = 0; i < constituents.length; i++) {
            constituents[i].unsubscribe(this);
        }
    }

    /**
     * Hands the given <code>kqi</code> to the computation engine for calculation.
     *
     * @param kqi
     *            the kqi to be calculated
     */
    protected final void triggered(KQI kqi) {
        if (category.isDebug4On()) {
            category.debug4("InstantComputationBase: triggered(KQI)  for KQIModel: " + super.getModel().getModelName() + " KQI: " + kqi.getName() + ".");
        }

        // Engine failures are logged as warning 20 for the KQI and are not propagated to the
        // caller.
        try {
            computationEngine.calculateInstantSubscriber(this, kqi);
        } catch (CombinerException ce) {
            Object[] contextData = new Object[] { kqi.getName(), ce.getMessage() };
            category.warn(20, contextData);
        }

    }
}

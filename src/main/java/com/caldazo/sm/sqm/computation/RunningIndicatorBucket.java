package com.caldazo.sm.sqm.computation;

import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.timeslice.TimeSlice;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.shared.component.SnapshotPublisher;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;
import com.caldazo.sm.sqm.util.TimeSliceDetailsFactory;

/**
 * An implementation of <code>IndicatorBucket</code> which performs the
 * required computations for <I>Running</I> function class.
 */
public class RunningIndicatorBucket extends HistoricalIndicatorBucket
{

    /**
     * This shared constant is the default weight for snapshots that carry none.
     */
    private static final Double ONE = new Double(1.0);

    /**
     * Creates a new RunningIndicatorBucket.
     * 
     * @param indicator the indicator
     * @param formulaHelper the formula helper used
     * @param snapshotPublisher the snapshot publisher used
     * @param timeSliceFactory the time slice factory
     */
    public RunningIndicatorBucket(Indicator indicator, FormulaHelper formulaHelper,
            SnapshotPublisher snapshotPublisher, TimeSliceDetailsFactory timeSliceFactory)
    {
        super(indicator, formulaHelper, snapshotPublisher, timeSliceFactory);
    }

    /**
     * {@inheritDoc}
     */
    public void processIndicator(IndicatorSnapshot snapshot)
    {
        final BatchData batch = snapshot.getBatch();
        final TimeSlice timeSlice = batch.getTimeSlice();
        Double weight = snapshot.getWeight();

        // by default, the weight is 1
        if (weight == null)
        {
            ((IndicatorSnapshotDetails) snapshot).setWeight(ONE);
        }

        if (formulaHelper.isResultAvailable())
        {
            // case 1. we can directly feed the helper
            feedHelper(formulaHelper, snapshot);
        }
        else
        {
            // case 2. we cannot create a result with the value that
            // was passed as a parameter. So get the snapshot for the
            // previous time slice of this indicator.
            // The computed value for the previous time slice can be
            // applied to the helper in order to restart computing
            // Running values from that computed value.
            feedHelper(formulaHelper, snapshot);
            // The latest stored snapshot before this slice's start supplies the running value to
            // continue from.
            final IndicatorSnapshot previousSnapshot = getPreviousSnapshot(timeSlice);

            if (previousSnapshot == null)
            {
                // With no prior snapshot, the running value starts again from this slice alone.
                HistoricalIndicatorBucket.category.debug1("(Re)starting computation of "
                        + indicator.getName() + " from the beginning");
            }
            else
            {
                final String previousParam = previousSnapshot.getComputationInfo();
                // The previous snapshot's computation info is the parameter name under which its
                // value is handed back to the formula.
                formulaHelper.setParam(previousParam, previousSnapshot);
            }
        }
    }

    private final IndicatorSnapshot getPreviousSnapshot(TimeSlice timeSlice)
    {
        // The lookup takes the latest snapshot of this same indicator before the slice start, not
        // one exactly one offset back.
        final IndicatorSnapshot previousSnapshot = snapshotLookup.getLatestSnapshot(indicator,
                timeSlice.getStart().getTime());

        if (category.isDebug4On())
        {
            final StringBuffer buffer = new StringBuffer();
            buffer.append("Previous snapshot (using offset ");
            buffer.append(timeSliceOffset);
            buffer.append(" from ");
            buffer.append(timeSlice.toString());
            buffer.append("): ");
            buffer.append(previousSnapshot);

            category.debug4(buffer.toString());
        }
        return previousSnapshot;
    }

    /**
     * {@inheritDoc}
     */
    protected final void guestimateValue(TimeSlice timeSlice)
    {
        final IndicatorSnapshot previousSnapshot = getPreviousSnapshot(timeSlice);

        // Without history the helper is left unchanged, and the value comes only from fed
        // snapshots.
        if (previousSnapshot == null)
        {
            if (category.isDebug1On())
            {
                category.debug1("Cannot guestimate value because there was no "
                        + "previous snapshot available for " + indicator.getName());
            }
            return;
        }
        final String param = previousSnapshot.getComputationInfo();
        formulaHelper.setParam(param, previousSnapshot);
    }
}

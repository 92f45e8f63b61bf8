package com.caldazo.sm.sqm.computation;

import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.kqi.HistoricalKQIClass;
import com.caldazo.sm.sqm.formula.FormulaHelper;

/**
 * A Factory for creating IndicatorBucket.
 */
public class MovingIndicatorBucketFactory extends HistoricalIndicatorBucketFactory
{

    /**
     * Creates a new MovingIndicatorBucketFactory.
     * 
     * @param kqiClass the kqi class which created the factory.
     */
    public MovingIndicatorBucketFactory(HistoricalKQIClass kqiClass)
    {
        super(kqiClass);
    }

    /**
     * {@inheritDoc}
     */
    public IndicatorBucket createIndicatorBucket(Indicator indicator)
    {
        // Each bucket gets its own fresh formula helper, so no formula state is shared between
        // indicators.
        final FormulaHelper formulaHelper = formulaHelperFactory.createFormulaHelper();
        return new MovingIndicatorBucket(indicator, formulaHelper, snapshotPublisher,
                timeSliceFactory);
    }

}

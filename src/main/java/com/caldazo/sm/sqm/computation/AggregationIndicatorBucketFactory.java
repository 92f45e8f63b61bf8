/*
 * Builds AggregationIndicatorBucket instances for one KQI class, giving each one a formula helper
 * and the inherited snapshot publisher.
 */
package com.caldazo.sm.sqm.computation;

import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;
import com.caldazo.sm.sqm.formula.FormulaHelper;

public class AggregationIndicatorBucketFactory extends IndicatorBucketFactory {

    public AggregationIndicatorBucketFactory(KQIClass kqiClass) {
        super(kqiClass);

    }



    /* (non-Javadoc)
     * @see com.caldazo.sm.sqm.computation.IndicatorBucketFactory#createIndicatorBucket(com.caldazo.sm.shared.interfaces.indicator.Indicator)
     */
    public IndicatorBucket createIndicatorBucket(Indicator indicator) {

        // A formula helper is requested from the factory for each bucket created, rather than
        // shared through a field.
        final FormulaHelper formulaHelper = formulaHelperFactory.createFormulaHelper();

        IndicatorBucket indicatorBucket = new AggregationIndicatorBucket(indicator,formulaHelper,snapshotPublisher);

        return indicatorBucket;

    }

}

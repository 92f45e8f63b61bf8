/*
 * Builds CombinationIndicatorBucket instances for one combined KQI class, each with a newly
 * requested formula helper and the shared parameter mapping.
 */
package com.caldazo.sm.sqm.computation;

import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.kqi.CombinedKQIClass;
import com.caldazo.sm.sqm.formula.FormulaHelper;

public class CombinationIndicatorBucketFactory extends IndicatorBucketFactory {



    /**
     * Kept as its combined type so the mapping can be handed to every bucket this factory creates.
     */
    private final CombinedKQIClass combinedKQIClass;



    public CombinationIndicatorBucketFactory(CombinedKQIClass combinedKQIClass) {

        super(combinedKQIClass);
        this.combinedKQIClass = combinedKQIClass;
    }



    /*
     * (non-Javadoc)
     *
     * @see com.caldazo.sm.sqm.computation.IndicatorBucketFactory#createIndicatorBucket(com.caldazo.sm.shared.interfaces.indicator.Indicator)
     */
    public IndicatorBucket createIndicatorBucket(Indicator indicator) {

        // A formula helper is requested for each bucket rather than stored in a field.
        final FormulaHelper formulaHelper = formulaHelperFactory.createFormulaHelper();

        final IndicatorBucket indicatorBucket = new CombinationIndicatorBucket(indicator, formulaHelper, snapshotPublisher, combinedKQIClass);

        return indicatorBucket;

    }

}

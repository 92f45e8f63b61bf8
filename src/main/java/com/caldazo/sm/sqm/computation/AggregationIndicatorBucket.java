/*
 * Indicator bucket that feeds each incoming snapshot to its formula helper under the name of the
 * snapshot's resource, so every input resource becomes its own formula parameter.
 */
package com.caldazo.sm.sqm.computation;

import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.shared.component.SnapshotPublisher;

public class AggregationIndicatorBucket extends IndicatorBucket {



    public AggregationIndicatorBucket(Indicator indicator, FormulaHelper formulaHelper, SnapshotPublisher snapshotPublisher) {
        super(indicator, formulaHelper, snapshotPublisher);
    }



    /**
     * The parameter name comes from the resource of the snapshot's own indicator, not from the
     * indicator this bucket was created for.
     */
    public void processIndicator(IndicatorSnapshot indicatorSnapshot) {

        final Indicator enrichedIndicator = indicatorSnapshot.getIndicator();
        final Resource resource = enrichedIndicator.getResource();
        final String param = resource.getName();

        formulaHelper.setParam(param,indicatorSnapshot);
    }
}

/*
 * Indicator bucket that passes its indicator, formula helper and snapshot publisher to
 * IndicatorBucket.
 */
package com.caldazo.sm.sqm.computation;

import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.shared.component.SnapshotPublisher;

public class CollationIndicatorBucket extends IndicatorBucket {

    public CollationIndicatorBucket(Indicator indicator, FormulaHelper formulaHelper, SnapshotPublisher snapshotPublisher, String selectionParam) {
        super(indicator, formulaHelper, snapshotPublisher);
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.sqm.computation.IndicatorBucket#processIndicator(com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot)
     */
    public void processIndicator(IndicatorSnapshot indicatorSnapshot) {
        throw new UnsupportedOperationException("CODE IS BROKEN: FIXME");
    }
}

/*
 * Indicator bucket for a combined KQI class, which feeds each incoming snapshot to the formula
 * helper under the parameter name that the combined class maps to the snapshot's indicator class.
 */
package com.caldazo.sm.sqm.computation;

import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.kqi.CombinedKQIClass;
import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.shared.component.SnapshotPublisher;

public class CombinationIndicatorBucket extends IndicatorBucket {



    /**
     * Supplies the mapping from input indicator class to formula parameter name.
     */
    private final CombinedKQIClass combinedKQIClass;



    public CombinationIndicatorBucket(Indicator indicator, FormulaHelper formulaHelper, SnapshotPublisher snapshotPublisher, CombinedKQIClass combinedKQIClass) {

        super(indicator, formulaHelper, snapshotPublisher);

        this.combinedKQIClass = combinedKQIClass;
    }



    /**
     * Snapshots of different indicator classes land in different parameters; e.g. if the class
     * maps availability indicators to "A", an availability snapshot is set as parameter "A".
     */
    public void processIndicator(IndicatorSnapshot indicatorSnapshot) {

        final Indicator inputIndicator = indicatorSnapshot.getIndicator();
        final IndicatorClass indicatorClass = inputIndicator.getIndicatorClass();
        final String param = combinedKQIClass.getParameterMapping(indicatorClass);

        formulaHelper.setParam(param, indicatorSnapshot);
    }
}

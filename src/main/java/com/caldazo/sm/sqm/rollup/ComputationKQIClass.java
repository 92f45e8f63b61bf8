/*
 * Marks indicator classes produced by the computation engine as KQI classes that expose no
 * formula.
 */
package com.caldazo.sm.sqm.rollup;

import com.caldazo.sm.shared.interfaces.formula.Formula;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;
import com.caldazo.sm.shared.interfaces.kqi.KQIClassResolver;
import com.caldazo.sm.sqm.model.IndicatorClassImpl;

public final class ComputationKQIClass extends IndicatorClassImpl implements KQIClass {

    @Override
    public Formula getFormula() {
        return null;
    }

    /**
     * Returns false for every resolver.
     */
    @Override
    public boolean resolve(KQIClassResolver resolver) {
        return false;
    }

}

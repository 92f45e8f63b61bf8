/*
 * add takes a base class and rollup formula but does nothing.
 */
package com.caldazo.sm.sqm.rollup;

import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;

public class RollupKQIProcessor {
    public void add(KQIClass base, RollupFormula formula) {
    }
}

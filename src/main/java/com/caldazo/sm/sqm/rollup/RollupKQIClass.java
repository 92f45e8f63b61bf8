/*
 * Rollup indicator class whose resolve always reports false instead of resolving.
 */
package com.caldazo.sm.sqm.rollup;

import com.caldazo.sm.shared.interfaces.kqi.KQIClassResolver;
import com.caldazo.sm.sqm.model.KQIClassImpl;

public class RollupKQIClass extends KQIClassImpl {
    @Override public boolean resolve(KQIClassResolver kqiCTResolver) {
        return false;
    }
}

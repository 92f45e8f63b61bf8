/*
 * Callback that receives the full array of selected rollup levels, one per base type.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.rollupselector;

import com.caldazo.sm.rm.dom.type.support.RollupLevel;

public interface RollupSelectionListener {
    public void selectedRollups(RollupLevel[] selected);
}

/*
 * Common persistent base for both model kinds; getEntityValue casts the stored state data to
 * KqiModelValue.
 */
package com.caldazo.sm.kqims.om.kqimodel.pdm;

import com.caldazo.persist.BasePersistent;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;

public class ManagedKqiModel extends BasePersistent {

    public KqiModelValue getEntityValue() {
        return (KqiModelValue)super.state.getData();
    }
}

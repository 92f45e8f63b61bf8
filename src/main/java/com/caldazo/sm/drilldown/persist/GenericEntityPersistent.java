package com.caldazo.sm.drilldown.persist;

import com.caldazo.om.common.EntityValue;
import com.caldazo.persist.lightweight.LightPersistent;

/** Light implementation of Persistent for network elements.
 *
 */
public class GenericEntityPersistent extends LightPersistent implements EntityPersistent {

    /**
     * @see com.caldazo.sm.drilldown.persist.EntityPersistent#getEntityValue()
     */
    public EntityValue getEntityValue() {
        // The cast assumes the state data of this persistent was stored as an EntityValue; any
        // other type fails here with a ClassCastException.
        return (EntityValue) super.state.getData();
    }

}

package com.caldazo.sm.drilldown.persist;

import com.caldazo.om.common.EntityValue;
import com.caldazo.persist.spi.Persistent;

/** Base interface for network elements.
 *
 */
public interface EntityPersistent extends Persistent {

    /** Returns the primitive data of the Persistent.
     *  @return Network element data
     *  @see EntityValue
     */
    public EntityValue getEntityValue();

}

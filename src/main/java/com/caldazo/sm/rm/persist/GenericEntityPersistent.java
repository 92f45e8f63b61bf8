/*
 * Persistent whose stored state data is returned, cast to EntityValue, as the entity value.
 */
package com.caldazo.sm.rm.persist;

import com.caldazo.om.common.EntityValue;
import com.caldazo.persist.lightweight.LightPersistent;

public class GenericEntityPersistent extends LightPersistent implements EntityPersistent {

  public EntityValue getEntityValue(){
    return (EntityValue)super.state.getData();
  }

}

/*
 * Declares the persistence contract for objects that expose their stored state as an EntityValue.
 */
package com.caldazo.sm.rm.persist;

import com.caldazo.om.common.EntityValue;
import com.caldazo.persist.spi.Persistent;

public interface EntityPersistent extends Persistent {

  public EntityValue getEntityValue();

}

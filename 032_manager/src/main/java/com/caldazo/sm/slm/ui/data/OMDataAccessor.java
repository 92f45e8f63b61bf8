package com.caldazo.sm.slm.ui.data;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;

/**
 * Data read from an entity of a server session.
 */
public interface OMDataAccessor extends DataAccessor {

  EntityKey getEntityKey();

  EntityValue getEntityValue();

  void setEntityValue(EntityValue entityValue);
}

package com.caldazo.sm.slm.ui.data;

import com.caldazo.om.common.EntityValue;

/**
 * The data behind an item of the user interface: an entity of a server session.
 */
public interface DataAccessor {

  /**
   * The entity behind the item. The setter replaces it.
   */
  EntityValue getEntityValue();

  void setEntityValue(EntityValue entityValue);
}

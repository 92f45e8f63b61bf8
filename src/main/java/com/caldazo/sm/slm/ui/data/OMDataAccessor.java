package com.caldazo.sm.slm.ui.data;

import com.caldazo.om.common.EntityKey;

/**
 * Data read from an entity of a server session, known by its key.
 */
public interface OMDataAccessor extends DataAccessor {

  /**
   * The key identifying the entity in its server session.
   */
  EntityKey getEntityKey();
}

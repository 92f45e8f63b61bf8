package com.caldazo.sm.rm.dom.resource.tags;

import com.caldazo.persist.GenericPersistentFactory;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.spi.Persistent;

/**
 *
 * Implementation of Factory of an Tag of a resource.
 *
 **/

public class PersistentTagFactory extends GenericPersistentFactory {

  public PersistentTagFactory() {
    super();
  }

  /**
   * Returns an empty PersistentTag each time; its state is filled by the persistence layer.
   */
  public Persistent getNewPersistent() throws PersistenceException {
    return new PersistentTag();
  }

}

package com.caldazo.sm.rm.persist;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.container.Container;
import com.caldazo.persist.container.ContainerFactory;

/**
 * OMContainer Factory
 */
public class LightOMContainerFactory implements ContainerFactory{

  /**
   * Get a new OMContainer instance.
   * @return A new OMContainer instance.
   * @throws PersistenceException
   */
  public Container getContainer()throws PersistenceException {
    // Each call builds a new container; no instance is shared between callers.
    return new LightOMContainer();
  }

}

/*
 * ContainerFactory used by both KQI model descriptors so their containers support findByPKUIDs
 * lookups.
 */
package com.caldazo.sm.kqims.om.kqimodel.pdm;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.container.Container;
import com.caldazo.persist.container.ContainerFactory;

public class KqiPersistentContainerFactory implements ContainerFactory {

      //Creates a new container
      public Container getContainer() throws PersistenceException {
         return new KqiPersistentContainer();
      }
  }

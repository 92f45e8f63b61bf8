/*
 * Marks technology categories as a persistent entity type; its only member is a constructor that
 * calls GenericEntityPersistent's constructor.
 */
package com.caldazo.sm.rm.dom.technology.persist;

import com.caldazo.sm.rm.persist.GenericEntityPersistent;

public class ManagedTechnologyCategory extends GenericEntityPersistent
  {
      /**
       * Constructor for ManagedTechnologyCategory
       */
      public ManagedTechnologyCategory()
      {
          super();
      }
  }

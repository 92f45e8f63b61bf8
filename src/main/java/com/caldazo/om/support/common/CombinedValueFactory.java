package com.caldazo.om.support.common;

import com.caldazo.om.common.EntityValueFactory;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.persist.util.ContentFactory;

import java.io.Serializable;

/**
 * Makes the entity values of one type, both as entity values and as persistent content.
 */
public interface CombinedValueFactory extends ContentFactory, EntityValueFactory, Serializable
{
  /**
   * The descriptor of the one entity type whose values this factory makes.
   */
  EntityDescriptor getEntityDescriptor();
}

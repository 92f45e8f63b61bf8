/*
 * Joins content creation, entity value creation and serialization in one interface, and adds
 * access to the entity descriptor.
 */
package com.caldazo.sm.rm.om.common;

import com.caldazo.om.common.EntityValueFactory;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.persist.util.ContentFactory;

import java.io.Serializable;

public interface CombinedValueFactory extends ContentFactory, EntityValueFactory, Serializable {
  EntityDescriptor getEntityDescriptor();
}

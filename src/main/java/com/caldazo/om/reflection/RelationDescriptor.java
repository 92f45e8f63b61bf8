package com.caldazo.om.reflection;

import java.io.Serializable;

/**
 * Describes a relation between entity types.
 */
public interface RelationDescriptor extends Serializable
{
  /**
   * The name identifies the relation.
   */
  String getName();
}

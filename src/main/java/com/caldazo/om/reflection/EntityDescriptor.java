package com.caldazo.om.reflection;

import java.io.Serializable;
import java.util.Map;

/**
 * Describes an entity type: its name and its attributes (name to AttributeDescriptor).
 */
public interface EntityDescriptor extends Serializable
{
  /**
   * The name is the entity type name used across the object model.
   */
  String getName();

  String getDisplayName();

  String getShortDescription();

  /**
   * @return the attribute descriptors by attribute name
   */
  Map getAttributeMap();
}

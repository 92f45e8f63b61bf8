package com.caldazo.om.reflection;

import java.io.Serializable;

/**
 * Describes an attribute of an entity type: its name and the class of its values.
 */
public interface AttributeDescriptor extends Serializable
{
  String getName();

  String getDisplayName();

  String getShortDescription();

  /**
   * This is the class of the attribute's values.
   */
  Class getType();
}

/*
 * Holds the four parts of an attribute description exactly as given, with no checks, and returns
 * them unchanged; subclasses may set the protected fields directly.
 */
package com.caldazo.om.support.reflection;

import com.caldazo.om.reflection.AttributeDescriptor;

/**
 * An attribute descriptor: name, display name, description and value type.
 */
public class AttributeDescriptorBase implements AttributeDescriptor
{
  private static final long serialVersionUID = 1L;

  protected String name;
  protected String displayName;
  protected String shortDescription;
  protected Class type;

  public AttributeDescriptorBase(String name, String displayName, String shortDescription, Class type)
  {
    this.name = name;
    this.displayName = displayName;
    this.shortDescription = shortDescription;
    this.type = type;
  }

  public String getName()
  {
    return name;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  public String getShortDescription()
  {
    return shortDescription;
  }

  public Class getType()
  {
    return type;
  }

  /**
   * Name and type class name, such as "AGE:java.lang.Integer", or "AGE:?" when no type was given.
   */
  public String toString()
  {
    return name + ":" + (type == null ? "?" : type.getName());
  }
}

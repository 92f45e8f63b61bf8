package com.caldazo.om.support.reflection;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.reflection.AttributeDescriptor;
import com.caldazo.om.reflection.AttributeDescriptorFactory;

import java.beans.PropertyDescriptor;

/**
 * Describes a bean property as an attribute: the property's name (upper case, as the
 * entities store them), display name, description and type.
 */
public class AttributeDescriptorFactoryBase implements AttributeDescriptorFactory, java.io.Serializable
{
  public AttributeDescriptor makeAttributeDescriptor(PropertyDescriptor propertyDescriptor) throws OMIllegalArgumentException
  {
    if (propertyDescriptor == null)
      throw new OMIllegalArgumentException("A property descriptor must be given");
    Class type = propertyDescriptor.getPropertyType();
    // getPropertyType() is null for indexed properties that have only indexed accessors, and those
    // are refused.
    if (type == null)
      throw new OMIllegalArgumentException("Property " + propertyDescriptor.getName() + " has no simple type");
    // English locale so "title" gives "TITLE" under any default locale; a Turkish locale would
    // turn the i into a dotted capital.
    return new AttributeDescriptorBase(propertyDescriptor.getName().toUpperCase(java.util.Locale.ENGLISH),
      propertyDescriptor.getDisplayName(), propertyDescriptor.getShortDescription(), type);
  }
}

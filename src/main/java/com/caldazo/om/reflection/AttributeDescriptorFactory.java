package com.caldazo.om.reflection;

import com.caldazo.om.exceptions.OMIllegalArgumentException;

import java.beans.PropertyDescriptor;

/**
 * Makes the attribute descriptor of a bean property.
 */
public interface AttributeDescriptorFactory
{
  /**
   * One descriptor is made per bean property.
   */
  AttributeDescriptor makeAttributeDescriptor(PropertyDescriptor propertyDescriptor) throws OMIllegalArgumentException;
}

/*
 * Introspection descriptor for resource types: passes ResourceTypeContent to the generic entity
 * descriptor as the class to describe and reports the fixed name RESOURCETYPE, the entity name the
 * session proxy also uses.
 */
package com.caldazo.sm.rm.dom.type.reflection;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.sm.rm.dom.type.ResourceTypeContent;
import com.caldazo.sm.rm.om.reflection.GenericEntityDescriptor;

import java.beans.IntrospectionException;

/**
 * Class used by the Java introspection mechanism to obtain object field values
 */
public class ResourceTypeDescriptor extends GenericEntityDescriptor {
  static final long serialVersionUID = 5221614003371319965L;

  public ResourceTypeDescriptor()throws IntrospectionException, OMIllegalArgumentException {
    super(ResourceTypeContent.class);
  }

  public String getName()
  {
     return "RESOURCETYPE";
  }
}

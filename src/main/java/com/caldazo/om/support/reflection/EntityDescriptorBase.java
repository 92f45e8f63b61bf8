/*
 * Builds an entity description once, in the constructor, from JavaBeans introspection. The bean
 * descriptor supplies the name, display name and description. Each readable, non-hidden property
 * becomes an attribute made by the given factory and keyed by the attribute's name. For an
 * interface, the properties of every interface it extends, directly or through others, are added
 * as well. The attribute map is wrapped read-only, so the description does not change after
 * construction.
 */
package com.caldazo.om.support.reflection;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.reflection.AttributeDescriptor;
import com.caldazo.om.reflection.AttributeDescriptorFactory;
import com.caldazo.om.reflection.EntityDescriptor;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes an entity type from its bean class (or value interface): the readable properties
 * (of the class and its interfaces, up to the stop class) are its attributes.
 */
public class EntityDescriptorBase implements EntityDescriptor
{
  private static final long serialVersionUID = 1L;

  protected Map attributeMap;
  protected String name;
  protected String displayName;
  protected String shortDescription;

  public EntityDescriptorBase(Class entityClass) throws IntrospectionException, OMIllegalArgumentException
  {
    this(entityClass, null, new AttributeDescriptorFactoryBase());
  }

  public EntityDescriptorBase(Class entityClass, Class stopClass) throws IntrospectionException, OMIllegalArgumentException
  {
    this(entityClass, stopClass, new AttributeDescriptorFactoryBase());
  }

  public EntityDescriptorBase(Class entityClass, Class stopClass, AttributeDescriptorFactory attributeFactory)
    throws IntrospectionException, OMIllegalArgumentException
  {
    if (entityClass == null)
      throw new OMIllegalArgumentException("An entity class must be given");
    Map map = new HashMap();
    // The stop class is used only when it is a proper supertype of the entity class; when it is
    // unrelated or the class itself, the full bean info is taken instead.
    BeanInfo beanInfo = (stopClass != null && stopClass.isAssignableFrom(entityClass) && stopClass != entityClass)
        ? Introspector.getBeanInfo(entityClass, stopClass) : Introspector.getBeanInfo(entityClass);
    BeanDescriptor beanDescriptor = beanInfo.getBeanDescriptor();
    name = beanDescriptor.getName();
    displayName = beanDescriptor.getDisplayName();
    shortDescription = beanDescriptor.getShortDescription();
    // The entity's own properties go in first, so they win over inherited ones that map to the
    // same attribute name.
    addProperties(map, beanInfo.getPropertyDescriptors(), attributeFactory);
    if (entityClass.isInterface()) {
      // an interface's bean info leaves out the properties of the interfaces it extends
      List parents = new ArrayList(Arrays.asList(entityClass.getInterfaces()));
      for (int i = 0; i < parents.size(); i++) {
        Class parent = (Class) parents.get(i);
        addProperties(map, Introspector.getBeanInfo(parent).getPropertyDescriptors(), attributeFactory);
        Class[] grandParents = parent.getInterfaces();
        for (int j = 0; j < grandParents.length; j++)
          if (!parents.contains(grandParents[j]))
            parents.add(grandParents[j]);
      }
    }
    attributeMap = Collections.unmodifiableMap(map);
  }

  private static void addProperties(Map map, PropertyDescriptor[] properties, AttributeDescriptorFactory factory)
  {
    for (int i = 0; i < properties.length; i++) {
      PropertyDescriptor p = properties[i];
      // Write-only properties, hidden ones and the "class" property that every object has are not
      // attributes.
      if (p.isHidden() || (p.getReadMethod() == null) || "class".equals(p.getName()))
        continue;
      try {
        // With the default factory, a property "firstName" gets the key "FIRSTNAME"; a property
        // with no simple type, such as an indexed one, makes the factory throw and is skipped
        // below.
        AttributeDescriptor a = factory.makeAttributeDescriptor(p);
        // The first descriptor with a given name is kept, so a later property that maps to the
        // same name is dropped.
        if (!map.containsKey(a.getName()))
          map.put(a.getName(), a);
      } catch (OMIllegalArgumentException e) {
        // not an attribute
      }
    }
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

  /**
   * The map is unmodifiable; callers that try to change it get an exception.
   */
  public Map getAttributeMap()
  {
    return attributeMap;
  }
}

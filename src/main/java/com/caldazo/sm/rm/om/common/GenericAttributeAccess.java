/*
 * Stores a value object's attributes in the inherited PersistentContent. An attribute map taken
 * from an EntityDescriptor limits which names may be read or written. Single get and set calls
 * check the name against that map, and set also checks the value's type. Bulk get and set loop
 * over the single calls. The populated queries and the unpopulate calls work on the content store
 * directly and skip those checks.
 */
package com.caldazo.sm.rm.om.common;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.AttributeAccess;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.UnsupportedAttributeException;
import com.caldazo.om.reflection.AttributeDescriptor;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.persist.util.PersistentContent;

import java.util.HashMap;
import java.util.Map;

/**
 * Support class for attribute access functionality in value classes.
 * Based on a Content object.
 * The content stores the actual attributes of the value
 */
@SuppressWarnings("serial")
public abstract class GenericAttributeAccess extends PersistentContent implements AttributeAccess {
  /**
   * Maps attribute names to AttributeDescriptors. getAttributeValue, setAttributeValue and
   * isFullyPopulated dereference this field, so an instance built with the no-arg constructor
   * needs a subclass to assign it before those calls.
   */
  protected transient Map attributeMap = null;

  public GenericAttributeAccess(EntityDescriptor entityDescriptor) throws OMIllegalArgumentException {
    if (entityDescriptor == null) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(301));
    }
    setAttributeMap(entityDescriptor.getAttributeMap());
  }

  public GenericAttributeAccess() {}

  @SuppressWarnings("unchecked")
  private void setAttributeMap(Map attributeMap) throws OMIllegalArgumentException {
    if (attributeMap == null) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(302));
    } 
    this.attributeMap = attributeMap;
  }

  @SuppressWarnings("unchecked")
  public Map getAttributeValues(String[] attributeNames) throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException {
    if (attributeNames == null) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(303));
    } 

    // A duplicate name collapses into one key. A null element or an unknown name makes
    // getAttributeValue throw, so no partial map is returned.
    Map map = new HashMap();
    String attributeName = null;
    for (int i = 0; i < attributeNames.length; i++) {
      attributeName = attributeNames[i];
      map.put(attributeName, getAttributeValue(attributeName));
    }
    return map;
  }

  public void setAttributeValues(Map attributes) throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException {
    if (attributes == null) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(304));
    } 
    // The keys are copied first and then set one at a time. A key that is not a String fails the
    // cast, and any failure leaves the attributes set before it in place.
    Object[] attributeNames = attributes.keySet().toArray();
    Object attributeName = null;
    for (int i = 0; i < attributeNames.length; i++) {
      attributeName = attributeNames[i];
      setAttributeValue((String)attributeName, attributes.get(attributeName));
    }
  }

  @SuppressWarnings("unchecked")
  public Map getAllPopulatedAttributes() {
    Map map = new HashMap();

    // Reads the store directly, so every stored key is copied, with no attribute-map check.
    Object[] keys = super.keys();
    Object key = null;
    for (int i = 0; i < keys.length; i++) {
      key = keys[i];
      map.put(key, super.get(key));
    }
    return map;
  }

  public Object getAttributeValue(String attributeName) throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException {
    if (attributeName == null) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(305));
    }
    AttributeDescriptor attrDescriptor = (AttributeDescriptor)this.attributeMap.get(attributeName);
    if (attrDescriptor == null) {
      CTLogger category = getTraceAccess();
      Object[] params = { attributeName };
      throw new UnsupportedAttributeException(attributeName, category.error(306, params));
    }

    // A known attribute that was never set yields whatever the content store returns for a missing
    // key.
    return super.get(attributeName);
  }

  public void setAttributeValue(String attributeName, Object value) throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException {
    if (attributeName == null) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(307));
    }
    AttributeDescriptor attrDescriptor = (AttributeDescriptor)this.attributeMap.get(attributeName);
    if (attrDescriptor == null) {
      CTLogger category = getTraceAccess();
      Object[] params = { attributeName };
      throw new UnsupportedAttributeException(attributeName, category.error(308, params));
    }

    // A null value skips the type check and is stored. For example, a String "5" given for an
    // Integer-typed attribute fails isInstance and raises error 309.
    if ((value != null) && (!attrDescriptor.getType().isInstance(value))) {
      CTLogger category = getTraceAccess();
      Object[] params = { value, attributeName };
      throw new OMIllegalArgumentException(category.error(309, params));
    }

    super.put(attributeName, value);
  }

  public String[] getPopulatedAttributeNames() throws OMIllegalStateException {
    Object[] keys = super.keys();
    String[] names = new String[keys.length];
    // System.arraycopy into a String[] throws ArrayStoreException if any stored key is not a
    // String.
    System.arraycopy(keys, 0, names, 0, keys.length);
    return names;
  }

  public boolean isPopulated(String attributeName) throws OMIllegalArgumentException {
    if (attributeName == null) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(310));
    } 
    return super.containsProperty(attributeName);
  }

  public boolean isFullyPopulated() {
    // Compares counts only. With 4 descriptors and 4 stored entries the result is true, which
    // holds as long as the content only contains names that setAttributeValue accepted.
    return super.size() == this.attributeMap.size();
  }

  public void unpopulateAllAttributes() {
    super.clear();
  }

  public void unpopulateAttribute(String attributeName) throws OMIllegalArgumentException {
    if (attributeName == null) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(311));
    } 

    super.remove(attributeName);
  }

  protected CTLogger getTraceAccess() {
    return LoggingManager.getLogger(getClass());
  }
}

/*
 * Keeps an entity's attribute values in the inherited persistent content store, checking each name
 * and value type against the entity descriptor's attribute map before it is stored. An attribute
 * counts as populated once it is in that store, and equality and hashing use only the populated
 * attributes, not the key or version. The last-update version starts at -1 (unknown) and only
 * moves forward. merge copies a value at the same or a newer version into this one and takes over
 * its version.
 */
package com.caldazo.om.support.common;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.UnsupportedAttributeException;
import com.caldazo.om.reflection.AttributeDescriptor;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.persist.util.PersistentContent;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of the entity values kept as persistent content.
 * The attributes are those of the entity descriptor; a value that sets one must be of the
 * attribute's type.
 */
public abstract class EntityValueBase extends PersistentContent implements EntityValue
{
  private static final long serialVersionUID = 1L;

  /** The attribute descriptors by name. */
  protected Map attributeMap = null;

  /** The version of the last update, -1 while unknown. */
  protected long lastUpdateVersionNumber = -1L;

  protected EntityKey entityKey = null;

  protected String entityType = null;

  protected EntityDescriptor entityDescriptor = null;

  /**
   * Both checks throw before any field is set; the descriptor's name becomes the entity type used
   * in the error messages below.
   */
  public EntityValueBase(EntityDescriptor entityDescriptor) throws OMIllegalArgumentException
  {
    if (entityDescriptor == null)
      throw new OMIllegalArgumentException("An entity descriptor must be given");
    if (entityDescriptor.getAttributeMap() == null)
      throw new OMIllegalArgumentException("The entity descriptor has no attributes");
    this.attributeMap = entityDescriptor.getAttributeMap();
    this.entityDescriptor = entityDescriptor;
    this.entityType = entityDescriptor.getName();
  }

  /**
   * For externalization.
   */
  public EntityValueBase()
  {
  }

  public boolean equals(Object obj)
  {
    // Any EntityValue can be equal to this one when its populated attributes match, whatever its
    // key, version or class.
    if (!(obj instanceof EntityValue))
      return false;
    if (obj == this)
      return true;
    return getAllPopulatedAttributes().equals(((EntityValue) obj).getAllPopulatedAttributes());
  }

  public int hashCode()
  {
    return getAllPopulatedAttributes().hashCode();
  }

  public Object clone()
  {
    try {
      EntityValueBase value = (EntityValueBase) super.clone();
      // The key is cloned so that setting or changing the copy's key does not touch this value's
      // key; any failure while cloning returns null.
      if (entityKey != null)
        value.entityKey = (EntityKey) entityKey.clone();
      return value;
    } catch (Exception e) {
      return null;
    }
  }

  public void merge(EntityValue mergeInstance) throws OMIllegalStateException, OMIllegalArgumentException
  {
    if (mergeInstance == null)
      throw new OMIllegalArgumentException("A value to merge must be given");
    // An equal version passes, and while this value's version is still -1 every non-negative
    // version passes.
    if (mergeInstance.getLastUpdateVersionNumber() < lastUpdateVersionNumber)
      throw new OMIllegalStateException("The value to merge is older than this one");
    Map merged = mergeInstance.getAllPopulatedAttributes();
    Object[] names = merged.keySet().toArray();
    for (int i = 0; i < names.length; i++) {
      Object value = merged.get(names[i]);
      // Null values are skipped, so a merge never unpopulates an attribute; super.put also skips
      // the name and type checks of setAttributeValue.
      if (value != null)
        super.put((String) names[i], value);
    }
    // Set after the values are copied; the check above already makes this version at least the
    // current one.
    setLastUpdateVersionNumber(mergeInstance.getLastUpdateVersionNumber());
  }

  public EntityDescriptor getEntityDescriptor()
  {
    return entityDescriptor;
  }

  public String getEntityType()
  {
    return entityType;
  }

  public EntityKey getEntityKey() throws OMIllegalStateException
  {
    if (entityKey == null)
      throw new OMIllegalStateException("The entity value has no key");
    return entityKey;
  }

  public void setEntityKey(EntityKey entityKey) throws OMIllegalArgumentException, OMIllegalStateException
  {
    if (entityKey == null)
      throw new OMIllegalArgumentException("A key must be given");
    this.entityKey = entityKey;
  }

  public long getLastUpdateVersionNumber() throws OMIllegalStateException
  {
    // -1 is the "no version yet" marker, so it is never handed out as a version.
    if (lastUpdateVersionNumber == -1L)
      throw new OMIllegalStateException("The entity value has no version");
    return lastUpdateVersionNumber;
  }

  public void setLastUpdateVersionNumber(long lastUpdateVersionNumber)
    throws OMIllegalArgumentException, OMIllegalStateException
  {
    if (lastUpdateVersionNumber < 0L)
      throw new OMIllegalArgumentException("A version is not negative: " + lastUpdateVersionNumber);
    // Equal versions are accepted: at version 5, setting 5 passes and setting 4 throws.
    if (lastUpdateVersionNumber < this.lastUpdateVersionNumber)
      throw new OMIllegalStateException("Version " + lastUpdateVersionNumber + " is older than "
        + this.lastUpdateVersionNumber);
    this.lastUpdateVersionNumber = lastUpdateVersionNumber;
  }

  /**
   * The value of an attribute, populated or not.
   */
  protected Object getAttribute(String attributeName) throws OMIllegalStateException
  {
    return super.get(attributeName);
  }

  public Map getAttributeValues(String[] attributeNames)
    throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException
  {
    if (attributeNames == null)
      throw new OMIllegalArgumentException("Attribute names must be given");
    Map map = new HashMap();
    // Each name goes through getAttributeValue, so an unknown name throws and no map is returned;
    // a name given twice yields one entry.
    for (int i = 0; i < attributeNames.length; i++)
      map.put(attributeNames[i], getAttributeValue(attributeNames[i]));
    return map;
  }

  public void setAttributeValues(Map attributes)
    throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException
  {
    if (attributes == null)
      throw new OMIllegalArgumentException("Attributes must be given");
    Object[] names = attributes.keySet().toArray();
    // Attributes are set one by one, so those set before a failing one stay set.
    for (int i = 0; i < names.length; i++)
      setAttributeValue((String) names[i], attributes.get(names[i]));
  }

  public Map getAllPopulatedAttributes()
  {
    // A new map is built on each call, so a caller that changes it does not change this value.
    Map map = new HashMap();
    Object[] keys = super.keys();
    for (int i = 0; i < keys.length; i++)
      map.put(keys[i], super.get(keys[i]));
    return map;
  }

  public Object getAttributeValue(String attributeName)
    throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException
  {
    if (attributeName == null)
      throw new OMIllegalArgumentException("An attribute name must be given");
    // With no attribute map (the externalization constructor) every name is accepted.
    if ((attributeMap != null) && (attributeMap.get(attributeName) == null))
      throw new UnsupportedAttributeException(attributeName, "No attribute " + attributeName + " in " + entityType);
    return super.get(attributeName);
  }

  public void setAttributeValue(String attributeName, Object value)
    throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException
  {
    if (attributeName == null)
      throw new OMIllegalArgumentException("An attribute name must be given");
    if (attributeMap != null) {
      AttributeDescriptor descriptor = (AttributeDescriptor) attributeMap.get(attributeName);
      if (descriptor == null)
        throw new UnsupportedAttributeException(attributeName, "No attribute " + attributeName + " in " + entityType);
      // A null value is stored for any attribute, and a descriptor with no type accepts any value.
      // Primitive types are wrapped first because Class.isInstance is false for every object when
      // the class is primitive.
      if ((value != null) && (descriptor.getType() != null) && !wrap(descriptor.getType()).isInstance(value))
        throw new OMIllegalArgumentException("Value " + value + " does not fit attribute " + attributeName);
    }
    super.put(attributeName, value);
  }

  /**
   * The wrapper class of a primitive attribute type.
   */
  private static Class wrap(Class type)
  {
    // Example: an int attribute gives Integer.class, so Integer.valueOf(3) fits and
    // Long.valueOf(3) does not. A primitive class not listed below, such as void, is returned as
    // it is.
    if (!type.isPrimitive())
      return type;
    if (type == Integer.TYPE) return Integer.class;
    if (type == Long.TYPE) return Long.class;
    if (type == Boolean.TYPE) return Boolean.class;
    if (type == Double.TYPE) return Double.class;
    if (type == Float.TYPE) return Float.class;
    if (type == Short.TYPE) return Short.class;
    if (type == Byte.TYPE) return Byte.class;
    if (type == Character.TYPE) return Character.class;
    return type;
  }

  public String[] getPopulatedAttributeNames() throws OMIllegalStateException
  {
    Object[] keys = super.keys();
    String[] names = new String[keys.length];
    for (int i = 0; i < keys.length; i++)
      names[i] = String.valueOf(keys[i]);
    return names;
  }

  public boolean isPopulated(String attributeName) throws OMIllegalArgumentException
  {
    if (attributeName == null)
      throw new OMIllegalArgumentException("An attribute name must be given");
    return super.containsProperty(attributeName);
  }

  public boolean isFullyPopulated()
  {
    // Only the counts are compared: a descriptor with 3 attributes and 3 stored attributes gives
    // true.
    return (attributeMap != null) && (super.size() == attributeMap.size());
  }

  public void unpopulateAllAttributes()
  {
    super.clear();
  }

  public void unpopulateAttribute(String attributeName) throws OMIllegalArgumentException
  {
    if (attributeName == null)
      throw new OMIllegalArgumentException("An attribute name must be given");
    // Removing an attribute that is not populated is not an error here.
    super.remove(attributeName);
  }

  protected CTLogger getTraceAccess()
  {
    return LoggingManager.getLogger(getClass());
  }
}

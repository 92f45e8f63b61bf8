/*
 * Holds an entity's key, type, descriptor, user name and update version, on top of the attribute
 * storage of GenericAttributeAccess, and reads and writes them in its own binary format. Equality
 * and merging work on the populated attribute map, and merging is guarded by the version number.
 * writeExternal sends subclass key data through writeEntityKey, then the user name, then the
 * version, and readExternal reads them back in that order. Each value goes through writeComponent
 * and readComponent as a one-byte type tag followed by its data, and lists are handled
 * recursively. Subclasses can call writeAttribute and readAttribute in matching order to carry
 * attributes.
 */
package com.caldazo.sm.rm.om.common;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("serial")
public abstract class GenericEntityValue extends GenericAttributeAccess implements EntityValue {
  protected static final Integer INT_ZERO_VALUE = new Integer(0);
  protected static final Integer INT_ONE_VALUE = new Integer(1);
  protected static final Integer INT_MINUSONE_VALUE = new Integer(-1);
  /**
   * Sentinel compared only by identity; readComponent returns it for the NONE tag, so callers can
   * tell an absent value from a stored null.
   */
  protected static final Object NONE_VALUE = new Object();
  /**
   * writeExternal encodes this default as a NONE tag rather than a string, and readExternal turns
   * that tag back into this value.
   */
  protected static final String UNKNOWN_USER = "unknown";
  /**
   * -1 means no version set yet; getLastUpdateVersionNumber throws until a value is stored.
   */
  protected transient long lastUpdateVersionNumber = -1L;
  /**
   * These fields are transient and readExternal here restores only user name and version, so
   * descriptor and type stay as the constructor left them.
   */
  protected transient EntityKey entityKey = null;
  protected transient String entityType = null;
  protected transient EntityDescriptor entityDescriptor = null;
  protected transient String userName = UNKNOWN_USER;

  
  /**
   * These tag bytes are the stored format and must match between writer and reader. For example,
   * Integer 5 is written as byte 3 followed by the int 5.
   */
  protected static final byte EXTERNALIZE_NULL_TYPE = 0;
  protected static final byte EXTERNALIZE_STRING_TYPE = 1;
  protected static final byte EXTERNALIZE_OBJECT_TYPE = 2;
  protected static final byte EXTERNALIZE_INT_TYPE = 3;
  protected static final byte EXTERNALIZE_BOOLEAN_TYPE = 4;
  protected static final byte EXTERNALIZE_DATE_TYPE = 5;
  protected static final byte EXTERNALIZE_NONE_TYPE = 6;
  protected static final byte EXTERNALIZE_LIST_TYPE= 7;
  protected static final byte EXTERNALIZE_TIMESTAMP_TYPE= 8;
  
  /**
   * Passing null makes the superclass throw before entityDescriptor is dereferenced here.
   */
  public GenericEntityValue(EntityDescriptor entityDescriptor) throws OMIllegalArgumentException {
    super(entityDescriptor);
    this.entityDescriptor = entityDescriptor;
    this.entityType = entityDescriptor.getName();
  }

  /**
   * Leaves descriptor, type and key null and the version at -1.
   */
  public GenericEntityValue() {}

  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof EntityValue)) {
      return false;
    }
    EntityValue instance = (EntityValue)obj;
    if (instance == this) {
      return true;
    }
    // Equality compares populated attributes only, not key, version or type.
    return super.getAllPopulatedAttributes().equals(instance.getAllPopulatedAttributes());
  }

  /**
   * A shallow superclass clone; any exception is swallowed and null is returned, so callers must
   * check for null.
   */
  public Object clone() {
    try {
      GenericEntityValue value = (GenericEntityValue)super.clone();
      EntityKey key = this.entityKey;
      if (key != null) {
        // The key is cloned so the copy does not share it; a clone with no key keeps none.
        value.setEntityKey((EntityKey)key.clone());
      }
      return value;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * A merge source older than this value is rejected. Only attributes already populated here are
   * updated, and only with non-null values from the source.
   */
  public void merge(EntityValue mergeInstance) throws OMIllegalStateException, OMIllegalArgumentException {
    if (mergeInstance == null) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(314));
    }

    // With this version at 5, a source at 4 throws, while 5 or 7 is accepted.
    if (mergeInstance.getLastUpdateVersionNumber() < this.lastUpdateVersionNumber) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalStateException(category.error(315));
    }

    Map thisAttributes = super.getAllPopulatedAttributes();
    Map mergeInstanceAttributes = mergeInstance.getAllPopulatedAttributes();

    // A null attribute map on either side returns early, without adopting the source version.
    if ((thisAttributes == null) || (mergeInstanceAttributes == null)) {
      return;
    }

    Set thisAttributesEntrySet = thisAttributes.entrySet();

    // The loop runs over an array snapshot, so it does not iterate the entry set while
    // setAttributeValue writes attributes.
    Object[] thisAttributesEntries = thisAttributesEntrySet.toArray();
    Map.Entry thisAttributeEntry = null;
    String attrName = null;
    Object attrVal = null;
    for (int i = 0; i < thisAttributesEntries.length; i++) {
      thisAttributeEntry = (Map.Entry)thisAttributesEntries[i];
      attrName = (String)thisAttributeEntry.getKey();
      // Source attributes missing from this value are ignored, and a null here keeps the current
      // value.
      attrVal = mergeInstanceAttributes.get(attrName);
      if (attrVal != null) {
        super.setAttributeValue(attrName, attrVal);
      }
    }
    // Adopts the source version, which passes the check because it is not lower than the current
    // one.
    setLastUpdateVersionNumber(mergeInstance.getLastUpdateVersionNumber());
  }

  public EntityDescriptor getEntityDescriptor() {
    return this.entityDescriptor;
  }

  public String getEntityType() {
    return this.entityType;
  }

  public EntityKey getEntityKey() throws OMIllegalStateException {
    if (this.entityKey == null) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalStateException(category.error(316));
    }
    return this.entityKey;
  }

  public void setEntityKey(EntityKey entityKey) throws OMIllegalArgumentException, OMIllegalStateException {
    if (entityKey == null) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(317));
    }
    this.entityKey = entityKey;
  }

  public long getLastUpdateVersionNumber() throws OMIllegalStateException {
    if (this.lastUpdateVersionNumber == -1L) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalStateException(category.error(318));
    }
    return this.lastUpdateVersionNumber;
  }

  /**
   * Versions must be non-negative and never move backwards; setting the same version again is
   * allowed.
   */
  public void setLastUpdateVersionNumber(long lastUpdateVersionNumber) throws OMIllegalArgumentException, OMIllegalStateException {
    // With the version at 5, setting 5 succeeds, 4 throws the state error and -2 throws the
    // argument error; from the initial -1, any non-negative value passes.
    if (lastUpdateVersionNumber < 0L) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(319));
    }
    if (lastUpdateVersionNumber < this.lastUpdateVersionNumber) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalStateException(category.error(320));
    }
    this.lastUpdateVersionNumber = lastUpdateVersionNumber;
  }

  protected Object getAttribute(String attributeName) throws OMIllegalStateException {
    return super.get(attributeName);
  }
  
  public String getUserName() {
    return this.userName;
  }

  /**
   * A null name is ignored and the previous name is kept.
   */
  public void setUserName(String userName) {
    if (userName == null) {
      return;
    }

    this.userName = userName;
  }

  /**
   * Writes subclass key data, then user, then version; readExternal must consume in the same
   * order. Attribute values are not written here.
   */
  public synchronized void writeExternal(ObjectOutput out) throws IOException {
    writeEntityKey(out);
    
    // "unknown" becomes the single NONE byte, and "admin" becomes tag 1 plus its UTF data; a null
    // name writes the null tag and reads back as null.
    if ((this.userName != null) && (this.userName.equals(UNKNOWN_USER))) {
      writeNone(out);
    }
    else {
      writeComponent(this.userName, out);
    }
    // The version is written raw, so an unset -1 is written as well.
    out.writeLong(this.lastUpdateVersionNumber);
  }

  public synchronized void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    readEntityKey(in);
    
    Object restoredValue = readComponent(in);
    // Identity comparison with the sentinel; a null user name read back passes the cast and stays
    // null.
    if (restoredValue == NONE_VALUE) {
      this.userName = UNKNOWN_USER;
    }
    else {
      this.userName = (String)restoredValue;
    }
    // Assigned directly, skipping the setter's non-negative and no-downgrade checks.
    this.lastUpdateVersionNumber = in.readLong();
  }
  
  protected abstract void writeEntityKey(ObjectOutput out) throws IOException;
  
  protected abstract void readEntityKey(ObjectInput in) throws IOException, ClassNotFoundException;
  
  /**
   * Writes a NONE marker for an absent attribute so that reading restores absence rather than a
   * null value.
   */
  protected void writeAttribute(String attr, ObjectOutput out) throws IOException {
    if (containsProperty(attr)) {
      writeComponent(get(attr), out);
    }
    else {
      writeNone(out);
    }
  }
  
  protected void readAttribute(String attr, ObjectInput in) throws IOException, ClassNotFoundException {
    Object value = readComponent(in);
    if (value != NONE_VALUE) {
      // A stored null is put as null; only the NONE marker leaves the attribute unset.
      put(attr, value);
    }
  }
  
  private void writeNone(ObjectOutput out) throws IOException {
    out.writeByte(EXTERNALIZE_NONE_TYPE);
  }
  
  @SuppressWarnings("unchecked")
  protected void writeComponent(Object component, ObjectOutput out) throws IOException {
    if (component == null) {
      out.writeByte(EXTERNALIZE_NULL_TYPE);
    }
    else if (component instanceof String) {
      out.writeByte(EXTERNALIZE_STRING_TYPE);
      out.writeUTF((String)component);
    }    
    else if (component instanceof Integer) {
      out.writeByte(EXTERNALIZE_INT_TYPE);
      out.writeInt(((Integer)component).intValue());
    }    
    else if (component instanceof Boolean) {
      out.writeByte(EXTERNALIZE_BOOLEAN_TYPE);
      out.writeBoolean(((Boolean)component).booleanValue());
    }    
    else if (component instanceof Timestamp) {
      Timestamp d = (Timestamp)component;
      out.writeByte(EXTERNALIZE_TIMESTAMP_TYPE);
      out.writeLong(d.getTime());
      out.writeInt(d.getNanos());
    }
    else if (component instanceof Date) {
      out.writeByte(EXTERNALIZE_DATE_TYPE);
      out.writeLong(((Date)component).getTime());
    }
    else if (component instanceof List) {
      // [1, "a"] is written as tag 7, int 2, then tag 3 with int 1, then tag 1 with UTF "a"; it
      // always reads back as an ArrayList.
      List list = (List)component;
      out.writeByte(EXTERNALIZE_LIST_TYPE);
      out.writeInt(list.size());
      for (int i = 0; i < list.size(); i++) {
        writeComponent(list.get(i), out);
      }
    }
    else {
      // Anything else goes to standard object serialization, so it has to be serializable on the
      // given stream.
      out.writeByte(EXTERNALIZE_OBJECT_TYPE);
      out.writeObject(component);
    }
  }

  protected Object readComponent(ObjectInput in) throws IOException, ClassNotFoundException {
    // readByte is signed, but every defined tag is a small positive value, so the switch matches
    // it directly.
    int rType = in.readByte();
    switch (rType) {
      case EXTERNALIZE_NULL_TYPE:
        return null;
        
      case EXTERNALIZE_STRING_TYPE:
        return in.readUTF();
        
      case EXTERNALIZE_INT_TYPE:
        int intVal = in.readInt(); 
        switch (intVal) {
          case 0:
            // Common integers 0 and 1 reuse shared instances to reduce allocation.
            return INT_ZERO_VALUE;
            
          case 1:
            return INT_ONE_VALUE;
            
          default:
            return new Integer(intVal);
        }
        
      case EXTERNALIZE_BOOLEAN_TYPE:
        // Returns the shared Boolean constants instead of allocating new ones.
        return in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        
      case EXTERNALIZE_DATE_TYPE:
        return new Date(in.readLong());
      
      case EXTERNALIZE_NONE_TYPE:
        return NONE_VALUE;
        
      case EXTERNALIZE_LIST_TYPE:
        int size = in.readInt();
        ArrayList list = new ArrayList();
        for (int i = 0; i < size; i++) {
          list.add(readComponent(in));
        }
        return list;
        
      case EXTERNALIZE_TIMESTAMP_TYPE:
        // The millis from getTime already hold the milliseconds, and setNanos then replaces the
        // whole fractional second. For example, 1000123 ms with nanos 123456789 restores the same
        // instant.
        Timestamp time = new Timestamp(in.readLong());
        time.setNanos(in.readInt());
        return time;
        
      // Tag 2 and any unknown tag fall through to standard object deserialization.
      default:
        return in.readObject();
    }    
  }
}

/*
 * Entity key made of an entity type, a primary key and a server DN, with a transient user name. It
 * has two encodings. marshal and toString write "type?key?server", and unmarshal parses that form
 * back into this instance. writeExternal and readExternal use a tagged binary form in a fixed
 * field order. Per-thread caches reuse one string buffer and share equal type and server strings.
 */
package com.caldazo.sm.rm.om.common;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.common.EntityKeyBase;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

@SuppressWarnings("serial")
public abstract class GenericEntityKey extends EntityKeyBase {
  /**
   * Sentinel compared by identity. readComponent returns it for the NONE tag so that readExternal
   * can restore the default user name.
   */
  protected static final Object NONE_VALUE = new Object();
  protected static final String UNKNOWN_USER = "unknown";
  
  
  /**
   * One tag byte comes before every externalized component. readComponent treats any tag not
   * listed here as a serialized object.
   */
  protected static final byte EXTERNALIZE_NULL_TYPE = 0;
  protected static final byte EXTERNALIZE_STRING_TYPE = 1;
  protected static final byte EXTERNALIZE_OBJECT_TYPE = 2;
  protected static final byte EXTERNALIZE_NONE_TYPE = 3;
  
  protected transient String userName = UNKNOWN_USER;


  public GenericEntityKey(){
    // A new key always starts with the local server's DN, which unmarshal or readExternal may
    // replace.
    super.serverDN = ServerDN.getServerDN();
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (Exception e) {
      // The clone failure is swallowed, so callers receive null instead of an exception.
      return null;
    }
  }

  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof EntityKey)) {
      return false;
    }
    EntityKey instance = (EntityKey)obj;
    if (instance == this) {
      return true;
    }
    // Any EntityKey with equal primary key, entity type and server DN is equal, whatever its
    // class. A getter throwing OMIllegalStateException makes the keys unequal.
    try {
      return (instance.getPrimaryKey().equals(this.primaryKey)) && (instance.getEntityType().equals(this.entityType)) &&
                (instance.getServerDN().equals(this.serverDN));
    }
    catch (OMIllegalStateException excep) {}
    return false;
  }
  
  private static final ThreadLocal marBuffer = new ThreadLocal();
  private static final ThreadLocal stringCache = new ThreadLocal();

  /**
   * Keeps one map per thread, so equal strings decoded on the same thread share one instance. The
   * first string seen becomes the canonical copy.
   */
  private static String getCachedString(String source) {
    HashMap cache = (HashMap)stringCache.get();
    if (cache == null) {
      cache = new HashMap();
      stringCache.set(cache);
    }
    String cachedValue = (String)cache.get(source);
    if (cachedValue == null) {
      cache.put(source, source);
      cachedValue = source;
    }
    return cachedValue;
  }

  public synchronized String marshal() throws OMIllegalStateException {
    CTStringBuffer buffer = (CTStringBuffer)marBuffer.get();
    if (buffer == null) {
      buffer = new CTStringBuffer(25);
      marBuffer.set(buffer);
    }

    // The thread's buffer is reused, so it must be cleared first. Type "Order", key "42" and
    // server "srvA" give "Order?42?srvA".
    buffer.setLength(0);
    buffer.append(this.entityType);
    buffer.append('?');
    buffer.append(this.primaryKey);
    buffer.append('?');
    buffer.append(this.serverDN);

    return buffer.toString();
  }

  public synchronized Object unmarshal(String data) throws OMIllegalStateException, OMIllegalArgumentException {
    if ((data == null) || (data.length() == 0)) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(312));
    } 

    String type = null;
    String key = null;
    int fPos = 0;
    int lPos = 0;

    // Splits on the first two '?' characters only. "Order?42?srvA" yields type "Order", key "42"
    // and server "srvA". Any '?' after the second one stays in the server DN, while a '?' inside a
    // primary key breaks the split.
    lPos = data.indexOf('?');
    if (lPos >= 0) {
      type = data.substring(fPos, lPos);
      fPos = lPos + 1;

      lPos = data.indexOf('?', fPos);
      if (lPos >= 0) {
        key = data.substring(fPos, lPos);
        fPos = lPos + 1;

        // Fields are assigned only after both separators are found, so a malformed string leaves
        // this key unchanged.
        super.entityType = getCachedString(type);
        super.primaryKey = key;
        super.serverDN = getCachedString(data.substring(fPos));
      } else {
        CTLogger category = getTraceAccess();
        Object[] params = { data };
        throw new OMIllegalStateException(category.error(313, params));
      }
    } else {
      CTLogger category = getTraceAccess();
      Object[] params = { data };
      throw new OMIllegalStateException(category.error(313, params));
    }

    return this;
  }

  public String getUserName() {
    return this.userName;
  }

  public void setUserName(String userName) {
    // Null is ignored, so the previous name, by default "unknown", stays in place.
    if (userName == null) {
      return;
    }

    this.userName = userName;
  }

  public synchronized String toString() {
    CTStringBuffer buffer = (CTStringBuffer)marBuffer.get();
    if (buffer == null) {
      buffer = new CTStringBuffer(25);
      marBuffer.set(buffer);
    }

    buffer.setLength(0);
    buffer.append(this.entityType);
    buffer.append('?');
    buffer.append(this.primaryKey);
    buffer.append('?');
    buffer.append(this.serverDN);

    return buffer.toString();
  }

  protected CTLogger getTraceAccess() {
    return LoggingManager.getLogger(getClass());
  }

  private void writeNone(ObjectOutput out) throws IOException {
    out.writeByte(EXTERNALIZE_NONE_TYPE);
  }
  
  private void writeComponent(String component, ObjectOutput out) throws IOException {
    if (component == null) {
      out.writeByte(EXTERNALIZE_NULL_TYPE);
    }
    else {
      out.writeByte(EXTERNALIZE_STRING_TYPE);
      out.writeUTF(component);
    }
  }
  
  private void writeComponent(Object component, ObjectOutput out) throws IOException {
    if (component == null) {
      out.writeByte(EXTERNALIZE_NULL_TYPE);
    }
    else if (component instanceof String) {
      out.writeByte(EXTERNALIZE_STRING_TYPE);
      out.writeUTF((String)component);
    }
    else {
      out.writeByte(EXTERNALIZE_OBJECT_TYPE);
      out.writeObject(component);
    }
  }

  private Object readComponent(ObjectInput in) throws IOException, ClassNotFoundException {
    int rType = in.readByte();
    switch (rType) {
      case EXTERNALIZE_NULL_TYPE:
        return null;
        
      case EXTERNALIZE_STRING_TYPE:
        return in.readUTF();
        
      case EXTERNALIZE_NONE_TYPE:
        return NONE_VALUE;
      
      default:
        return in.readObject();
    }    
  }
  
  public synchronized void writeExternal(ObjectOutput out) throws IOException {
    // The default user name is written as a single NONE tag instead of a UTF string. readExternal
    // turns that tag back into UNKNOWN_USER.
    if ((this.userName != null) && (this.userName.equals(UNKNOWN_USER))) {
      writeNone(out);
    }
    else {
      writeComponent(this.userName, out);
    }
    
    // readExternal reads user, type, server and primary key in this same order, so the two methods
    // must change together.
    writeComponent(this.entityType, out);
    writeComponent(this.serverDN, out);    
    writeComponent(this.primaryKey, out);
  }

  public synchronized void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    Object restoredValue = readComponent(in);
    if (restoredValue == NONE_VALUE) {
      this.userName = UNKNOWN_USER;
    }
    else {
      // A null tag restores a null user name, which differs from the default "unknown".
      this.userName = (String)restoredValue;
    }
    
    // A component written as a serialized object comes back from readObject and fails this cast if
    // it is not a String.
    this.entityType = (String)readComponent(in);
    if (this.entityType != null) {
      this.entityType = getCachedString(this.entityType);
    }
    
    this.serverDN = (String)readComponent(in);
    if (this.serverDN != null) {
      this.serverDN = getCachedString(this.serverDN);
    }
    
    this.primaryKey = (String)readComponent(in);
  }
}

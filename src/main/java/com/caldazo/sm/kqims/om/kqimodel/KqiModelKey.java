/*
 * Identifies one KQI model entity by its entity type, primary key and server DN strings, and also
 * carries a transient user name. marshal and toString join the three strings with '?'. unmarshal
 * splits such a string back into the fields of this same instance and returns it. writeExternal
 * and readExternal move the user name and the three fields as tagged components in one fixed
 * order, so a change to either method must be made to the other.
 */
package com.caldazo.sm.kqims.om.kqimodel;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.common.EntityKeyBase;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class KqiModelKey
  extends EntityKeyBase
  implements Externalizable
{
  /**
   * Externalizable deserialization needs this public no-argument constructor; readExternal then
   * fills every field.
   */
  public KqiModelKey()
  {
    entityType=null;
  }
  public KqiModelKey(String entityName)
  {
    entityType=entityName;
  }
  protected static final Object NONE_VALUE = new Object();
  protected static final String UNKNOWN_USER = "unknown";
  protected static final byte EXTERNALIZE_NULL_TYPE = 0;
  protected static final byte EXTERNALIZE_STRING_TYPE = 1;
  protected static final byte EXTERNALIZE_OBJECT_TYPE = 2;
  protected static final byte EXTERNALIZE_NONE_TYPE = 3;
  /**
   * Transient, so it reaches a stream only through writeExternal; the default "unknown" is written
   * as the NONE tag, and readExternal turns that tag back into "unknown".
   */
  protected transient String userName = "unknown";
  private static final long serialVersionUID = -5483520136696844541L;
  public String getUserName()
  {
    return userName;
  }
  public void setUserName(String name)
  {
    // A null name is ignored, so the field can become null only through readExternal.
    if (name == null) return;
    userName = name;
  }
  /**
   * Each thread lazily gets its own buffer, created with capacity 25, so concurrent calls on
   * different instances never write into the same buffer.
   */
  private static final ThreadLocal marBuffer = new ThreadLocal();
  public synchronized String marshal()
    throws OMIllegalStateException
  {
    CTStringBuffer b = (CTStringBuffer)marBuffer.get();
    if (b == null) marBuffer.set(b = new CTStringBuffer(25));
    b.setLength(0);
    // Builds entityType?primaryKey?serverDN, for example SimpleKqiModel?42?srv.
    b.append(this.entityType);
    b.append('?');
    b.append(this.primaryKey);
    b.append('?');
    b.append(this.serverDN);
    return b.toString();
  }
  public synchronized String toString()
  {
    CTStringBuffer b = (CTStringBuffer)marBuffer.get();
    if (b == null) marBuffer.set(b = new CTStringBuffer(25));
    b.setLength(0);
    b.append(this.entityType);
    b.append('?');
    b.append(this.primaryKey);
    b.append('?');
    b.append(this.serverDN);
    return b.toString();
  }
  public synchronized Object unmarshal(String serialisation)
    throws OMIllegalStateException, OMIllegalArgumentException
  {
    // Null or empty input is rejected with an argument error; input with fewer than two '?' is
    // rejected further on with a state error.
    if (serialisation == null || serialisation.length() == 0) throw new OMIllegalArgumentException(getClass().getName() + ":" + serialisation);
    String eName = null;
    String id = null;
    int start = 0;
    int end = serialisation.indexOf('?');
    if (end >= 0)
    {
      eName = serialisation.substring(start, end);
      start = end + 1;
      // Only the first two '?' split the input, so "SimpleKqiModel?42?srv?x" gives the type
      // SimpleKqiModel, the key 42 and the server DN srv?x.
      end = serialisation.indexOf('?',start);
    } else
    {
      throw new OMIllegalStateException(getClass().getName() + ":" + serialisation);
    }
    if (end >= 0)
    {
      id = serialisation.substring(start, end);
      start = end + 1;
      if (eName.equals("CombinedKqiModel")) {
        super.entityType = "CombinedKqiModel";
      } else if (eName.equals("SimpleKqiModel")) {
        super.entityType = "SimpleKqiModel";
      } else {
        super.entityType = eName;
      }
    }
    else
    {
      throw new OMIllegalStateException(getClass().getName() + ":" + serialisation);
    }
    // Fields are assigned only after both separators are found, so a rejected string leaves this
    // instance unchanged; userName is never touched.
    this.primaryKey = id;
    this.serverDN = serialisation.substring(start);
    return this;
  }
  
  private void writeNone(ObjectOutput out)
    throws IOException
  {
    out.writeByte(3);
  }
  /**
   * Tag 0 marks null, tag 1 a String written with writeUTF, and tag 2 any other object; writeUTF
   * throws UTFDataFormatException when the encoded string is longer than 65535 bytes.
   */
  private void writeComponent(Object value, ObjectOutput out)
    throws IOException
  {
    if (value == null) {
      out.writeByte(0);
    } else if ((value instanceof String)) {
      out.writeByte(1);
      out.writeUTF((String)value);
    } else {
      out.writeByte(2);
      out.writeObject(value);
    }
  }
  
  private Object readComponent(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    int type = in.readByte();
    switch (type)
    {
    case 0: 
      return null;
    case 1: 
      return in.readUTF();
    case 3: 
      return NONE_VALUE;
    }
    // Any tag other than 0, 1 or 3, including tag 2, is read with readObject.
    return in.readObject();
  }

  public synchronized void writeExternal(ObjectOutput out)
    throws IOException
  {
    if ((this.userName != null) && (this.userName.equals("unknown"))) {
      writeNone(out);
    } else {
      writeComponent(this.userName, out);
    }
    writeComponent(this.entityType, out);
    writeComponent(this.serverDN, out);
    writeComponent(this.primaryKey, out);
  }
  public synchronized void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    Object anObj = readComponent(in);
    if (anObj == NONE_VALUE) {
      this.userName = "unknown";
    } else {
      this.userName = ((String)anObj);
    }
    // The order matches writeExternal: user name, entity type, server DN, primary key. Each String
    // cast throws ClassCastException if the stream held some other object under tag 2.
    super.entityType = ((String)readComponent(in));
    super.serverDN = ((String)readComponent(in));
    this.primaryKey = ((String)readComponent(in));
  }
}

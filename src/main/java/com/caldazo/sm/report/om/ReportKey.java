package com.caldazo.sm.report.om;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.common.EntityKeyBase;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

/**
 * Report entity key. Its text form is "entityType?primaryKey?serverDN", and on the wire it is
 * server DN, then primary key.
 */
public class ReportKey extends EntityKeyBase implements Externalizable
{

  /**
   * EXTERNALIZATION CONSTANTS FOR VALUE TYPES USED FOR THIS OBJECT
   */
  protected static final byte EXTERNALIZE_NULL_TYPE = (byte) 0;

  /**
   * Tags written before each key component: 0 for null, 1 for a UTF string, 2 for a serialized
   * object.
   */
  protected static final byte EXTERNALIZE_STRING_TYPE = (byte) 1;

  protected static final byte EXTERNALIZE_OBJECT_TYPE = (byte) 2;
  
	private static final long serialVersionUID = 953119428616922193L;

  public ReportKey()
  {
    super.entityType = ReportConstants.ENTITY_NAME;
  }

  /**
   * One reusable buffer per thread for marshal and toString. Each call clears it first, and only
   * the resulting String leaves the method.
   */
  private static final ThreadLocal marBuffer = new ThreadLocal();
  
  /**
   * Map used to cache string server DNs to
   * increase memory efficiency where multiple server
   * DN values are common
   */
  private static final ThreadLocal serverDNCache = new ThreadLocal();
  
  /**
   * Gets a cached copy of the string provided.
   * @param dn The DN to cache
   * @return The cached copy of the string provided
   */
  private static String getCachedDN(String dn)
  {
    // The per-thread map hands back one shared String for equal DNs read on the same thread. It
    // only grows; entries are never removed.
    HashMap map = (HashMap)serverDNCache.get();
    if(map==null)
    {
      map = new HashMap();
      serverDNCache.set(map);
    }
    String cachedDN = (String)map.get(dn);
    if(cachedDN==null)
    {
      map.put(dn, dn);
      return dn;
    }
    else
      return cachedDN;
  }//end getCachedDN
  
  /**
   * Method to return a stringified version of self (which
   * includes sufficent infomration to unmarshall into a
   * EntityKey object.
   * @return The stringified version of self
   */
  public synchronized String marshal()
          throws OMIllegalStateException
  {
    CTStringBuffer buffer = (CTStringBuffer)marBuffer.get();
    if(buffer==null)
    {
      buffer = new CTStringBuffer(25);
      marBuffer.set(buffer);
    }
    // The buffer is reused, so it must be cleared before appending.
    buffer.setLength(0);
    // '?' separates the fields, so a primary key that contains '?' would not unmarshal back to the
    // same value. A null field is appended as the text "null".
    buffer.append(super.entityType);
    buffer.append('?');
    buffer.append(super.primaryKey);
    buffer.append('?');
    buffer.append(super.serverDN);
    
    return buffer.toString();
  }//end marshal()

  /**
   * Unmarshalles an EntityKey oject based on the
   * stringified format of the object passed in.
   * @param state The stringified version of the EntityKey object 
   * @return the EntityKey object based on the stringified representation passed
   */
  public synchronized Object unmarshal(String state)
          throws OMIllegalStateException, OMIllegalArgumentException
  {
    if((state==null) || (state.length()==0))
      throw new OMIllegalArgumentException(getClass()+":unmarshal");
    
    String newPrimaryKey = null;
    // Skip the entity type and point at next char
    int i = 0;
    // The entity type before the first '?' is skipped and never checked against this key's type.
    int j = state.indexOf('?');
    
    if(j<0)
      throw new OMIllegalStateException(getClass()+":unmarshal");
    else
      i = j + 1;
		// Needs a second '?'. Everything after it is taken as the server DN, which may itself
		// contain '?'.
		j = state.indexOf('?', i);
    if(j<0)
      throw new OMIllegalStateException(getClass()+":unmarshal");
    
    // The primary key lies between the two separators
    newPrimaryKey = state.substring(i, j);
    
    i = j+1;
    super.primaryKey = newPrimaryKey;
    super.serverDN = getCachedDN(state.substring(i));
    
    // Fills in this instance and returns it; it does not create a new key.
    return this;
  }//end unmarshal()
  
  
  /**
   * Gets a string representation of this object. The string returned is
   * the same as <code>marshal()</code>.
   * @return A string representation of this object
   * @see #marshal
   */
  @Override
  public synchronized String toString()
  {
    // Builds the same text as marshal.
    CTStringBuffer buffer = (CTStringBuffer)marBuffer.get();
    if(buffer==null)
    {
      buffer = new CTStringBuffer(25);
      marBuffer.set(buffer);
    }
    buffer.setLength(0);
    buffer.append(super.entityType);
    buffer.append('?');
    buffer.append(super.primaryKey);
    buffer.append('?');
    buffer.append(super.serverDN);
    
    return buffer.toString();
  }//end toString()
  
  /**
   * Helper method writes unknown object types in slightly more
   * optimal way than just calling methods readObject/writeObject.
   * Used to reduce I/O where there are a lot of String's.
   * @param obj The object to write
   * @param out The ObjectOutput stream to write object to
   * @throw IOException
   */
  private void writeComponent(Object obj, ObjectOutput out)
          throws IOException
  {
    if(obj==null)
    {
      out.writeByte(EXTERNALIZE_NULL_TYPE);
    }
    else
    {
      // Strings get the compact writeUTF form; anything else goes through full object
      // serialization.
      if(obj instanceof String) // Strings used very commonly
      {
        out.writeByte(EXTERNALIZE_STRING_TYPE);
        out.writeUTF((String)obj);
      }
      else // Write out any other objects
      {
        out.writeByte(EXTERNALIZE_OBJECT_TYPE);
        out.writeObject(obj);
      }
    }
  }//end writeComponent
  
  /**
   * Helper method reads unknown object types in slightly more
   * optimal way than just calling methods readObject/writeObject.
   * Used to reduce I/O where there are a lot of String's.
   * @param in The ObjectInput stream to read object from
   * @throw IOException
   */
  private Object readComponent(ObjectInput in)
          throws IOException, ClassNotFoundException
  {
    int type=in.readByte();
    
    switch(type)
    {
      case EXTERNALIZE_NULL_TYPE:
        return null;
      case EXTERNALIZE_STRING_TYPE:
        return in.readUTF();
      // Any tag other than 0 or 1 is read as a serialized object.
      default:
        return in.readObject();
    }
  }//end readComponent
  
  /**
   * Method to externalize the entity key into the wire.
   * Note this method is <code>synchronized</code> on this instance
   * to allow safe use whilst the object is shared/used
   * in other thread.
   * @param out The ObjectOutput stream to write to
   * @throw IOException
   */
  public synchronized void writeExternal(ObjectOutput out)
          throws IOException
  {
    // IMPORTANT: WRITE them in same order as readExternal reads...
    writeComponent(super.serverDN, out);
    // Primary key goes second; readExternal reads the DN first, so swapping these corrupts every
    // stored key.
    writeComponent(super.primaryKey, out);
  }//end writeExternal()
  
  /**
   * Method to readExternal the entity key from the wire.
   * Note this method is <code>synchronized</code> on this instance
   * to allow safe use whilst the object is shared/used
   * in other thread.
   * @param in The ObjectInput stream to read from
   * @throw IOException
   */
  public synchronized void readExternal(ObjectInput in)
          throws IOException, ClassNotFoundException
  {
    // Read in the same order as writeExternal writes...
    super.serverDN = (String)readComponent(in);
    // Interns the DN through the per-thread cache so that many keys read with the same DN share
    // one instance.
    if(super.serverDN!=null)
      super.serverDN = getCachedDN(super.serverDN);
    super.primaryKey = (String)readComponent(in);
  }//end readExternal()
  
}

/*
 * Holds an entity type string and a generic resource object, and exposes them through the
 * EntityValue interface. Apart from getEntityType, the other EntityValue methods return null,
 * false or 0, or do nothing. writeExternal writes the type through writeComponent and then the
 * resource through plain writeObject. readExternal reads them back in that same order.
 * writeComponent prefixes each value with a tag byte and a compact payload, and readComponent
 * switches on that tag to rebuild the value.
 */
package com.caldazo.sm.rm.om.common;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.UnsupportedAttributeException;
import com.caldazo.om.reflection.EntityDescriptor;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Resource is a type variable, so the stored resource's class is fixed only by the caller. It is
 * not checked when the value is read back.
 */
public class ResourceEntityValue <Resource> implements EntityValue, Externalizable {

    private static final long serialVersionUID = 1L;
    private String type;
    private Resource resource;

   // WARNING: Changing any of the following values would impact serialization.
   //          Changing the values would make this class incompatible with older stored serialized objects.
   private static final byte EXTERNALIZE_NULL_TYPE          = 0;
   /**
    * Each tag is the first byte written for a component, and readComponent's switch maps it back
    * to the payload that follows.
    */
   private static final byte EXTERNALIZE_STRING_TYPE        = 1;
   private static final byte EXTERNALIZE_OBJECT_TYPE        = 2;
   private static final byte EXTERNALIZE_INT_TYPE           = 3;
   private static final byte EXTERNALIZE_BOOLEAN_TYPE       = 4;
   private static final byte EXTERNALIZE_DATE_TYPE          = 5;
   private static final byte EXTERNALIZE_NONE_TYPE          = 6;
   private static final byte EXTERNALIZE_LIST_TYPE          = 7;
   private static final byte EXTERNALIZE_TIMESTAMP_TYPE     = 8;

    /**
     * Sentinel that readComponent returns for the none tag. readExternal compares against it by
     * reference and then leaves the type field unchanged.
     */
    private static final Object NONE_VALUE          = new Object();
   /**
    * Shared Integer instances that readComponent returns for decoded 0 and 1, so those common
    * values do not allocate a new object.
    */
   private static final Integer INT_ZERO_VALUE      = new Integer(0);
   private static final Integer INT_ONE_VALUE       = new Integer(1);
    @Override
    public EntityDescriptor getEntityDescriptor() throws OMIllegalStateException {
        return null;
    }

    @Override
    public EntityKey getEntityKey() throws OMIllegalStateException {
        return null;
    }

    @Override
    public String getEntityType() throws OMIllegalStateException {
        return type;
    }

    @Override
    public long getLastUpdateVersionNumber() throws OMIllegalStateException {
        return 0;
    }

    @Override
    public void merge(EntityValue mergeInstance) throws OMIllegalStateException, OMIllegalArgumentException {
    }

    @Override
    public void setEntityKey(EntityKey key) throws OMIllegalArgumentException, OMIllegalStateException {
    }

    @Override
    public void setLastUpdateVersionNumber(long lastUpdateNumber) throws OMIllegalArgumentException, OMIllegalStateException {
    }

    @Override
    public Map getAllPopulatedAttributes() {
        return null;
    }

    @Override
    public Object getAttributeValue(String attributeName) throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException {
        return null;
    }

    @Override
    public Map getAttributeValues(String[] attributeNames) throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException {
        return null;
    }

    @Override
    public String[] getPopulatedAttributeNames() throws OMIllegalStateException {
        return null;
    }

    @Override
    public boolean isFullyPopulated() {
        return false;
    }

    @Override
    public boolean isPopulated(String attributeName) throws OMIllegalArgumentException {
        return false;
    }

    @Override
    public void setAttributeValue(String attributeName, Object value) throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException {
    }

    @Override
    public void setAttributeValues(Map attributeNamesAndValuePairs) throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException {
    }

    @Override
    public void unpopulateAllAttributes() {
    }

    @Override
    public void unpopulateAttribute(String attributeName) throws OMIllegalArgumentException {
    }
    
    public Resource getResource() {
        return resource;
    }
    
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public void setEntityType(String type) {
        this.type = type; 
    }

    /**
     * Clones a ResourceEntityValue instance.
     */
    public Object clone() {
        try {
            // Object.clone makes a shallow copy, so the copy shares the same resource object. Any
            // exception, such as CloneNotSupportedException, makes this method return null instead
            // of throwing.
            return super.clone();
        }
        catch (Exception exception) {
            return null;
        }
    }
    
    /**
     * Synchronized on the instance, as readExternal is. The stream layout is the tagged type
     * followed by the resource object.
     */
    public synchronized void writeExternal(ObjectOutput out) throws IOException {
        // Serialise each of the component parts of the class. Use custom methods for String and Integer data
        // to improve the overall size of the serialised object on the stream.
        //

        this.writeComponent(type, out);
        out.writeObject(resource);
   }

   public synchronized void readExternal(ObjectInput in ) throws IOException, ClassNotFoundException {
        // De-serialise the class. Note that the order the components are deserialised has to match the order in which
        // they are serialised.
        //

        Object obj = this.readComponent(in);
        // A null tag sets type to null here, because only the none sentinel is skipped.
        if (obj != NONE_VALUE) {
            type = (String)obj;
            }
        // The cast is unchecked because of erasure. A resource of the wrong class only fails
        // later, where a caller uses the result of getResource.
        this.resource = (Resource)in.readObject(); 
    }

    /**
     * Checks run in order, and the first match picks the tag. For example, "ab" is written as tag
     * 1 followed by writeUTF's two-byte length and the characters. The list [1, null] is written
     * as tag 7, int 2, tag 3, int 1, tag 0.
     */
    protected void writeComponent(Object obj, ObjectOutput out) throws IOException {
        if (obj == null) {
            out.writeByte(EXTERNALIZE_NULL_TYPE);
        }
        else if (obj instanceof String) {
            out.writeByte(EXTERNALIZE_STRING_TYPE);
            out.writeUTF((String)obj);
        }
        else if (obj instanceof Integer) {
            out.writeByte(EXTERNALIZE_INT_TYPE);
            out.writeInt(((Integer)obj).intValue());
        }
        else if (obj instanceof Boolean) {
            out.writeByte(EXTERNALIZE_BOOLEAN_TYPE);
            out.writeBoolean(((Boolean)obj).booleanValue());
        }
        else if (obj instanceof java.sql.Timestamp) {
            java.sql.Timestamp time = (java.sql.Timestamp)obj;
            out.writeByte(EXTERNALIZE_TIMESTAMP_TYPE);
            out.writeLong(time.getTime());
            out.writeInt(time.getNanos());
        }
        else if (obj instanceof Date) {
            out.writeByte(EXTERNALIZE_DATE_TYPE);
            out.writeLong(((Date)obj).getTime());
        }
        else if (obj instanceof java.util.List) {
            java.util.List list = (java.util.List)obj;
            out.writeByte(EXTERNALIZE_LIST_TYPE);
            out.writeInt(list.size());
            for (int i = 0; i < list.size(); i++) {
                this.writeComponent(list.get(i), out);
            }
        }
        else {
            // Any other type falls back to Java serialization, so it must be Serializable or
            // writeObject throws.
            out.writeByte(EXTERNALIZE_OBJECT_TYPE);
            out.writeObject(obj);
        }
    }

    protected Object readComponent(ObjectInput in) throws IOException, ClassNotFoundException {
        // The tag is read as a signed byte, which covers the defined tags 0 to 8.
        int type = in.readByte();
        int value;
        switch(type) {
            case EXTERNALIZE_NULL_TYPE:
                return null;
            case EXTERNALIZE_STRING_TYPE:
                return in.readUTF();
            case EXTERNALIZE_INT_TYPE:
                // Optimise commonly encoded values of 0 & 1.
                value = in.readInt();
                // For example, a stored 5 yields a new Integer, while 0 and 1 yield the shared
                // constants.
                switch (value) {
                    case 0:
                        return ResourceEntityValue.INT_ZERO_VALUE;
                    case 1:
                        return ResourceEntityValue.INT_ONE_VALUE;
                    default:
                        return new Integer(value);
                }
            case EXTERNALIZE_BOOLEAN_TYPE:
                return in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
            case EXTERNALIZE_LIST_TYPE:
                // The element count comes first. A count of zero, or a negative one, gives an
                // empty list because the loop never runs.
                int size = in.readInt();
                ArrayList list = new ArrayList();
                for (int i = 0; i < size; i++) {
                    list.add(readComponent(in));
                }
                return list;
            case EXTERNALIZE_TIMESTAMP_TYPE:
                // The milliseconds are read before the nanos, matching the write order. setNanos
                // then replaces the fractional second taken from the milliseconds.
                java.sql.Timestamp time = new java.sql.Timestamp(in.readLong());
                time.setNanos(in.readInt());
                return time;
            case EXTERNALIZE_DATE_TYPE:
                return new Date(in.readLong());
            case EXTERNALIZE_NONE_TYPE:
                return ResourceEntityValue.NONE_VALUE;
            case EXTERNALIZE_OBJECT_TYPE:
                return in.readObject();
            default:
                // An unknown tag is treated like the object tag and read with readObject.
                return in.readObject();
        }
    }
}

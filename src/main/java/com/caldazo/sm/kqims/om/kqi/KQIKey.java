package com.caldazo.sm.kqims.om.kqi;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.common.EntityKeyBase;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The KQIKey class provides the 'link' information between the database and the in-memory object instances.
 * 
 * It is serializable so that it can marshal itself to a well-known string format. It includes
 * a logical distinguished name and a primary key.
 * 
 */
public final class KQIKey extends EntityKeyBase implements Externalizable
{
    /** serial version. */
    private static final long serialVersionUID = -4499647394953177852L;

    /*
     * #######################################
     * Externalizable I/O type constants
     * #######################################
     */

    /** The mark for a null value. */
    protected final static byte EXTERNALIZE_NULL_TYPE = 0;

    /** The mark for a String value  (optimization to use readUTF/writeUTF). */
    protected final static byte EXTERNALIZE_STRING_TYPE = 1;


    /** The mark for general object values. */
    protected final static byte EXTERNALIZE_OBJECT_TYPE = 2;


    /*
     * #######################################
     * Class Methods
     * #######################################
     */

    /**
     * Standard (only) constructor.
     */
    public KQIKey()
    {
        super.entityType = "KQI";
    }

    /*
     * #######################################
     * Public instance methods except constructors
     * #######################################
     */


    private final static ThreadLocal marBuffer = new ThreadLocal();
    /**
     * servesAs the 'external' toString method as well as the method for
     * string serialization as a common internal syntax.
     *
     * This method can be called by multiple threads.
     *
     * @return the marshalled string
     */
    public synchronized final String marshal() throws OMIllegalStateException
    {
        CTStringBuffer buffer = (CTStringBuffer) marBuffer.get();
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

        // A new String is returned, so reusing the per-thread buffer later does not change earlier
        // results.
        return(buffer.toString());
    }

    public synchronized final String toString()
    {
        CTStringBuffer buffer = (CTStringBuffer) marBuffer.get();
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

        return(buffer.toString());
    }

    /**
     * This method can be called by multiple threads.
     *
     * @param name the unmarshalled string
     * @return this entity key, updated from the string
     * @exception OMIllegalStateException generic error
     * @exception OMIllegalArgumentException in case of argument problems
     */
    public synchronized final Object unmarshal(
        String name)
        throws OMIllegalStateException, OMIllegalArgumentException
    {
        String newPrimaryKey = null;
        String newServerDN = null;

        // Null or empty input is an argument error; input with fewer than two '?' is a state error
        // and leaves the key unchanged.
        if (name == null || name.length() == 0)
            throw new OMIllegalArgumentException(
                this.getClass().getName()
                    + ':'
                    + name);
        int i = 0;
        int j = name.indexOf('?');
        if (j >= 0)
        {
            i = j + 1;
            j = name.indexOf('?', i);
            if (j >= 0) {
                newPrimaryKey = name.substring(i, j);
                i = j + 1;
                super.primaryKey = newPrimaryKey;
                newServerDN = name.substring(i);
                super.serverDN = newServerDN;
                return( this );
            } else
                throw new OMIllegalStateException(
                    this.getClass().getName()
                        + ':'
                        + name);

        } else
            throw new OMIllegalStateException(
                this.getClass().getName()
                    + ':'
                    + name);

    }
    
    /*
     * #######################################
     * Externalizable interface implementation
     * #######################################
     */
    /**
     * Writes one component (mandatory or optional) to the given stream. If
     * the component is not one of the standard types, the object gets serialized
     * itself and de-serialized at the other end. Note however that this
     * is highly non-portable if walks out of the
     * "package-and-state-and-version-independent" world, so maybe we should
     * reconsider what we keep and what we take out.
     *
     * @param obj the component value
     * @param out the stream to where to write
     * @exception IOException
     *            if I/O errors occur
     */
    private void writeComponent(
        Object obj,
        ObjectOutput out) throws IOException
    {
        byte type = EXTERNALIZE_OBJECT_TYPE;
        
        if (obj == null)
            type = EXTERNALIZE_NULL_TYPE;
        else if (obj instanceof String)
        {
            type = EXTERNALIZE_STRING_TYPE;
        }

        out.writeByte(type);

        switch (type)
        {
            case EXTERNALIZE_NULL_TYPE :
                break;
            case EXTERNALIZE_STRING_TYPE :
            	out.writeUTF((String)obj);
            	break;
            default:
            	out.writeObject(obj);

        }
        return;
    }

    /**
     * Reads one component (mandatory or optional) from the given stream.
     *
     * @param in
     *            the stream from which to read
     * @exception IOException
     *            if I/O errors occur
     * @exception ClassNotFoundException
     *            if a class is not found
     */
    private Object readComponent(ObjectInput in)
        throws IOException,  ClassNotFoundException
    {

        int type = in.readByte();
        switch (type)
        {
            case EXTERNALIZE_NULL_TYPE :
                return( null );
            case EXTERNALIZE_STRING_TYPE :
                return(in.readUTF());
            default:
                return( in.readObject() );
        }
    }

    /**
     * serverDN is written before primaryKey; readExternal must use the same order.
     */
    public synchronized void writeExternal(ObjectOutput out) throws IOException
    {
        writeComponent(super.serverDN, out);
        writeComponent(super.primaryKey, out);
    }

    public synchronized void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        super.serverDN = (String)readComponent(in);
        super.primaryKey = (String)readComponent(in);
    }

}

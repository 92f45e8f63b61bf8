/*
 * Mutable GI transfer object. ID, context, creator and the numeric time zone ID travel through
 * writeExternal and readExternal, while the resolved TimeZone stays on the side that set it.
 */
package com.caldazo.sqm.gi.service.transfer;

import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.transfer.GenericEntityValue;
import com.caldazo.sqm.gi.service.spi.transfer.GI;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The GI value sent between the GI session and its clients.
 */
public class GIValue extends GenericEntityValue implements GI
{
    static final long serialVersionUID = 1L;

    /**
     * -1 until createGI or a database read sets the ID.
     */
    private long id = -1;
    private String context = null;
    private String creator = null;
    /**
     * -1 means no time zone, which is how GIServiceProcessor leaves it when the request names
     * none.
     */
    private long timezone = -1;
    /**
     * Transient and not written by writeExternal, so it is null after deserialization.
     */
    private transient TimeZone resolvedTimezone = null;

    /**
     * Needed for Externalizable deserialization, and also used by GIServiceProcessor and the row
     * reader.
     */
    public GIValue()
    {
    }

    public long getID()
    {
        return id;
    }

    public void setID(long id)
    {
        this.id = id;
    }

    public String getContext()
    {
        return context;
    }

    public void setContext(String context)
    {
        this.context = context;
    }

    public String getCreator()
    {
        return creator;
    }

    public void setCreator(String creator)
    {
        this.creator = creator;
    }

    public long getTimezone()
    {
        return timezone;
    }

    public void setTimezone(long timezone)
    {
        this.timezone = timezone;
    }

    public TimeZone getResolvedTimezone()
    {
        return resolvedTimezone;
    }

    public void setResolvedTimezone(TimeZone timezone)
    {
        this.resolvedTimezone = timezone;
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        super.writeExternal(out);
        // readExternal reads back in exactly this order, so changing one side alone breaks
        // deserialization.
        out.writeLong(id);
        writeObject(out, context);
        writeObject(out, creator);
        out.writeLong(timezone);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        id = in.readLong();
        context = (String) readObject(in);
        creator = (String) readObject(in);
        timezone = in.readLong();
    }
}

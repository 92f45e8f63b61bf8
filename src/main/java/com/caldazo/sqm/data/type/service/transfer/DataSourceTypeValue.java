/*
 * Carries one data source type, which is just its name, and serializes that name after the
 * inherited fields.
 */
package com.caldazo.sqm.data.type.service.transfer;

import com.caldazo.service.transfer.GenericEntityValue;
import com.caldazo.sqm.data.type.service.spi.transfer.DataSourceType;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The data source type value sent between the DST session and its clients.
 */
public class DataSourceTypeValue extends GenericEntityValue implements DataSourceType
{
    static final long serialVersionUID = 1L;

    private String name = null;

    /**
     * Externalizable deserialization needs a public no-arg constructor; the name stays null until
     * readExternal sets it.
     */
    public DataSourceTypeValue()
    {
    }

    public DataSourceTypeValue(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        super.writeExternal(out);
        // readExternal must read in this same order, inherited fields first and then the name.
        writeObject(out, name);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        name = (String) readObject(in);
    }
}

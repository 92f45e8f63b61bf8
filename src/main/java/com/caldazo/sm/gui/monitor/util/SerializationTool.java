package com.caldazo.sm.gui.monitor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class SerializationTool
{
    private SerializationTool()
    {
    }

    //~ Methods ----------------------------------------------------------------

    /**
     * Deserializes an object.
     *
     * @param objectData The serialized data
     * @return The object which should never be <code>null</code>
     * @throws Exception If an error occurred
     */
    public static Object deserialize(byte[] objectData) throws Exception
    {
        // A null objectData throws NullPointerException here, outside the try, so it is not
        // wrapped.
        ByteArrayInputStream input  = new ByteArrayInputStream(objectData);
        ObjectInputStream    oi = null;

        try
        {
            oi = new ObjectInputStream(input);

            return oi.readObject();
        }
        catch (ClassNotFoundException event)
        {
            // Only the cause's toString text is kept; callers see a plain Exception, not the
            // original type.
            throw new Exception(event.toString());
        }
        catch (IOException event)
        {
            throw new Exception(event.toString());
        }
        finally
        {
            // Close failures are ignored so they cannot replace the returned object or an
            // exception already being thrown.
            try
            {
                if (oi != null)
                {
                    oi.close();
                }
            }
            catch (IOException nope)
            {
                ;
            }
        }
    }

    /**
     * Serializes an object.
     *
     * @param obj The object which can be <code>null</code>
     * @return The serialized data which should never be <code>null</code>
     * @throws Exception If an error occurred
     */
    public static byte[] serialize(Serializable obj) throws Exception
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ObjectOutputStream    ois = null;

        try
        {
            ois = new ObjectOutputStream(output);
            // A null obj is written as a null reference, so the result is never empty.
            ois.writeObject(obj);
            ois.flush();
        }
        catch (IOException event)
        {
            throw new Exception(event.toString());
        }
        finally
        {
            try
            {
                if (ois != null)
                {
                    ois.close();
                }
            }
            catch (IOException nope)
            {
                ;
            }
        }

        // Closing a ByteArrayOutputStream has no effect, so its bytes remain readable after the
        // finally block.
        return output.toByteArray();
    }
}

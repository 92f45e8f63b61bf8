package com.caldazo.provision.core.util;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.SAXException;

/**
 * Writes a provisionable object to a response as the XML it appends of itself.
 */
public class ProvisionableWrapper
{
    /**
     * Writes the object's XML to the writer; the first line is not indented, the following ones
     * are indented as a child of a service element of the response.
     */
    public void toXML(Writer writer, Provisionable object) throws IOException
    {
        ProvisionableElement document = new ProvisionableElement();
        try
        {
            // If appending fails, nothing has been written to the writer.
            object.appendXML(document);
        }
        catch (SAXException e)
        {
            throw new IOException("Cannot write " + object.getClass().getName() + " as XML: "
                + e.getMessage(), e);
        }
        // Eight spaces is two levels of INDENT, the depth of a service element's child in the
        // response.
        document.write(writer, "        ");
        // The writer is flushed, not closed, because it belongs to the caller.
        writer.flush();
    }
}

package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.spi.ProvisionableElement;

import org.xml.sax.Attributes;

/**
 * The XML of the service element being read, as far as the processor records it: start tags with
 * their attributes and end tags. It starts afresh with each service activated.
 */
public class ServiceRequestBuffer
{
    /**
     * Holds start tags, attributes and end tags only.
     */
    private final StringBuilder buffer = new StringBuilder();

    /** Records a start tag. */
    public void append(String name, Attributes attributes)
    {
        buffer.append('<').append(name);
        for (int i = 0; i < attributes.getLength(); i++)
        {
            buffer.append(' ').append(attributes.getQName(i)).append("=\"")
                .append(ProvisionableElement.escape(attributes.getValue(i))).append('"');
        }
        buffer.append('>');
    }

    /** Records an end tag. */
    public void append(String name)
    {
        buffer.append("</").append(name).append('>');
    }

    /**
     * Starts the record of a service: only the start tag of its element, when a handler recorded
     * it just before, is kept.
     */
    void startService(String request)
    {
        // This is the last start tag of the service element, with attributes ("<create ") or
        // without ("<create>").
        int at = Math.max(buffer.lastIndexOf("<" + request + " "), buffer.lastIndexOf("<" + request + ">"));
        // The tag is kept only if no end tag follows it. For "<requests><create a="1">" this keeps
        // "<create a="1">". Otherwise the record starts empty.
        if (at >= 0 && buffer.indexOf("</", at) < 0)
        {
            buffer.delete(0, at);
        }
        else
        {
            buffer.setLength(0);
        }
    }

    public String toString()
    {
        return buffer.toString();
    }
}

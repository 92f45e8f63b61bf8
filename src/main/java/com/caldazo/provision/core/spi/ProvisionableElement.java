package com.caldazo.provision.core.spi;

import com.caldazo.provision.core.spi.xml.FormattingConstants;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * A node of a provisioning document being built. A new instance is the document itself (it has no
 * name); <code>element</code> and <code>startElement</code> add a named child and return it,
 * <code>attribute</code> sets an attribute of the element and <code>endElement</code> closes it:
 * an ended element takes no more attributes or children.
 */
public class ProvisionableElement
{
    private final String name;
    private final ProvisionableElement parent;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final List<ProvisionableElement> children = new ArrayList<ProvisionableElement>();
    private String text = null;
    private boolean ended = false;

    /** Makes an empty document. */
    public ProvisionableElement()
    {
        // The document node has no name and no parent. It takes children but no attributes.
        this(null, null);
    }

    private ProvisionableElement(String name, ProvisionableElement parent)
    {
        this.name = name;
        this.parent = parent;
    }

    /**
     * Adds a child element.
     *
     * @param elementName name of the child
     * @return the child
     */
    public ProvisionableElement element(String elementName) throws SAXException
    {
        if (elementName == null || elementName.length() == 0)
        {
            throw new SAXException("An element must have a name");
        }
        // Once an element has ended, no more children can be added to it.
        if (ended)
        {
            throw new SAXException("Element " + name + " has ended: cannot add " + elementName);
        }
        // Children are written in the order they are added.
        ProvisionableElement child = new ProvisionableElement(elementName, this);
        children.add(child);
        return child;
    }

    /**
     * Adds a child element, which the caller ends with <code>endElement</code>.
     */
    public ProvisionableElement startElement(String elementName) throws SAXException
    {
        return element(elementName);
    }

    /**
     * Adds a child element holding a text, which the caller ends with <code>endElement</code>.
     */
    public ProvisionableElement startElement(String elementName, String text) throws SAXException
    {
        ProvisionableElement child = element(elementName);
        // The text is written before any children, on the start tag's line.
        child.text = text;
        return child;
    }

    /**
     * Ends this element.
     *
     * @return the parent element
     */
    public ProvisionableElement endElement() throws SAXException
    {
        if (ended)
        {
            throw new SAXException("Element " + name + " ended twice");
        }
        ended = true;
        // Ending the document node is allowed and returns null, since it has no parent.
        return parent;
    }

    /**
     * Sets an attribute; a null value leaves the attribute out.
     */
    public void attribute(String attributeName, String value) throws SAXException
    {
        attribute(attributeName, value, false);
    }

    /**
     * Sets an attribute from a value's string form; a null value is treated as for a string.
     */
    public void attribute(String attributeName, Object value, boolean required) throws SAXException
    {
        // The value's string form is used, so Integer 5 gives "5".
        attribute(attributeName, value == null ? null : value.toString(), required);
    }

    /**
     * Sets an attribute.
     *
     * @param required when true a null value is an error, otherwise it leaves the attribute out
     */
    public void attribute(String attributeName, String value, boolean required) throws SAXException
    {
        // The document check comes first, so an ended document still reports that it takes no
        // attributes.
        if (name == null)
        {
            throw new SAXException("The document takes no attributes: " + attributeName);
        }
        if (ended)
        {
            throw new SAXException("Element " + name + " has ended: cannot set " + attributeName);
        }
        // A null value leaves any earlier value of the attribute unchanged.
        if (value == null)
        {
            if (required)
            {
                throw new SAXException("Attribute " + attributeName + " of " + name + " has no value");
            }
            return;
        }
        // The LinkedHashMap keeps the position of the first set; setting again only replaces the
        // value.
        attributes.put(attributeName, value);
    }

    String getName()
    {
        return name;
    }

    Map<String, String> getAttributes()
    {
        return attributes;
    }

    List<ProvisionableElement> getChildren()
    {
        return children;
    }

    String getText()
    {
        return text;
    }

    /**
     * Writes the elements of this node as XML, each line starting with the given indentation;
     * the document node writes its children only.
     */
    public void write(Writer writer, String indent) throws IOException
    {
        // Children of the document are separated by a line break and the indent. The caller
        // positions the first child.
        if (name == null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                if (i > 0)
                {
                    writer.write(FormattingConstants.LINE_SEPARATOR);
                    writer.write(indent);
                }
                children.get(i).write(writer, indent);
            }
            return;
        }
        writer.write('<');
        writer.write(name);
        for (Map.Entry<String, String> attribute : attributes.entrySet())
        {
            writer.write(' ');
            writer.write(attribute.getKey());
            writer.write("=\"");
            writer.write(escape(attribute.getValue()));
            writer.write('"');
        }
        // An element with no children and no text self-closes, as <a x="1"/>.
        if (children.isEmpty() && text == null)
        {
            writer.write("/>");
            return;
        }
        writer.write('>');
        // An empty text is not null, so it gives <a></a>.
        if (text != null)
        {
            writer.write(escape(text));
        }
        if (children.isEmpty())
        {
            writer.write("</");
            writer.write(name);
            writer.write('>');
            return;
        }
        // Children go one level deeper, each on its own line. With indent "", <a> with child <b/>
        // gives "<a>", "    <b/>", "</a>".
        String childIndent = indent + FormattingConstants.INDENT;
        for (ProvisionableElement child : children)
        {
            writer.write(FormattingConstants.LINE_SEPARATOR);
            writer.write(childIndent);
            child.write(writer, childIndent);
        }
        writer.write(FormattingConstants.LINE_SEPARATOR);
        writer.write(indent);
        writer.write("</");
        writer.write(name);
        writer.write('>');
    }

    /** Escapes a text for an attribute value or character data. */
    public static String escape(String text)
    {
        StringBuilder buffer = null;
        // A null text throws NullPointerException here.
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            String replacement;
            switch (c)
            {
                case '<': replacement = "&lt;"; break;
                case '>': replacement = "&gt;"; break;
                case '&': replacement = "&amp;"; break;
                case '"': replacement = "&quot;"; break;
                // Line breaks and tabs become character references so that attribute values keep
                // them.
                case '\n': replacement = "&#10;"; break;
                case '\r': replacement = "&#13;"; break;
                case '\t': replacement = "&#9;"; break;
                default: replacement = null; break;
            }
            // The buffer is made only at the first character that needs escaping, so a text with
            // nothing to escape is returned as the same string.
            if (replacement != null && buffer == null)
            {
                buffer = new StringBuilder(text.length() + 16);
                // This copies the prefix that needed no escaping.
                buffer.append(text, 0, i);
            }
            if (buffer != null)
            {
                if (replacement != null)
                {
                    buffer.append(replacement);
                }
                else
                {
                    buffer.append(c);
                }
            }
        }
        return buffer == null ? text : buffer.toString();
    }
}

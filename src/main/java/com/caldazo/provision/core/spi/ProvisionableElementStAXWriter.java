package com.caldazo.provision.core.spi;

import java.io.Writer;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes a provisionable document as a whole XML document (declaration, then its elements)
 * through a StAX stream writer.
 */
public class ProvisionableElementStAXWriter
{
    private final ProvisionableElement document;
    private final Writer out;

    public ProvisionableElementStAXWriter(ProvisionableElement document, Writer out)
    {
        this.document = document;
        this.out = out;
    }

    /**
     * Writes the document; the writer is flushed, not closed.
     */
    public void write() throws ProvisionableElementException
    {
        try
        {
            // A new stream writer is made on each call. Only flush is called, so out stays open
            // for the caller.
            XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
            // The declaration always says UTF-8, so out must encode UTF-8.
            writer.writeStartDocument("UTF-8", "1.0");
            for (ProvisionableElement child : document.getChildren())
            {
                // Each top-level element starts on its own line after the declaration.
                writer.writeCharacters("\n");
                write(writer, child, 0);
            }
            writer.writeCharacters("\n");
            writer.writeEndDocument();
            writer.flush();
        }
        catch (XMLStreamException e)
        {
            throw new ProvisionableElementException("Cannot write the provisioning document", e);
        }
    }

    private void write(XMLStreamWriter writer, ProvisionableElement element, int depth)
        throws XMLStreamException
    {
        // The same self-closing rule as ProvisionableElement.write applies.
        boolean empty = element.getChildren().isEmpty() && element.getText() == null;
        if (empty)
        {
            writer.writeEmptyElement(element.getName());
        }
        else
        {
            writer.writeStartElement(element.getName());
        }
        // Attributes must be written right after the start call, before any characters.
        for (Map.Entry<String, String> attribute : element.getAttributes().entrySet())
        {
            writer.writeAttribute(attribute.getKey(), attribute.getValue());
        }
        if (empty)
        {
            return;
        }
        if (element.getText() != null)
        {
            // The stream writer escapes text and attribute values itself, so escape is not called
            // here.
            writer.writeCharacters(element.getText());
        }
        if (element.getChildren().isEmpty())
        {
            writer.writeEndElement();
            return;
        }
        for (ProvisionableElement child : element.getChildren())
        {
            // Children are indented four spaces per level with "\n", not LINE_SEPARATOR. Depth 1
            // gives four spaces.
            writer.writeCharacters("\n" + indent(depth + 1));
            write(writer, child, depth + 1);
        }
        writer.writeCharacters("\n" + indent(depth));
        writer.writeEndElement();
    }

    private static String indent(int depth)
    {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < depth; i++)
        {
            buffer.append("    ");
        }
        return buffer.toString();
    }
}

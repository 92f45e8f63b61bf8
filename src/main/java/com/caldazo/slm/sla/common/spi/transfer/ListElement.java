/*
 * List element, type code 2, written as a self-closing variableResource element whose only
 * attribute is the name. Its children are not written, whether it writes through a builder or as a
 * string.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;

import org.xml.sax.SAXException;

public class ListElement
    extends ContainerElement 
    implements Provisionable
{

	private static final long serialVersionUID = 1L;

  public ListElement()
  {
    // Type code 2 marks a list; GroupElement uses 1.
    this.elementType = 2;
  }

  public void appendXML(ProvisionableElement parent) throws SAXException
  {
    // Same element as toXML: the list's name only.
    ProvisionableElement element = parent.startElement("variableResource");
    element.attribute("name", getResourceName());
    element.endElement();
  }

  public String toXML()
  {
    // With name "x" this builds <variableResource name="x"/>.
    StringBuffer buffer = new StringBuffer();

    buffer.append("<");
    buffer.append("variableResource");
    buffer.append(" ");
    buffer.append("name");
    buffer.append("=\"");
    buffer.append(getResourceName());
    buffer.append("\"");
    buffer.append("/>");

    return buffer.toString().trim();
  }

}

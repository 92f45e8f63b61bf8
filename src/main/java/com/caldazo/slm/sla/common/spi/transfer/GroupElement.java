/*
 * Group element, type code 1, that also records three flags: compromised, tree compromised and
 * tree modified. The first two can be set either way through public setters. Tree modified can
 * only be switched on, from subclasses or this package. The group writes itself as a self-closing
 * resourceGroup element with name and type attributes, either through a ProvisionableElement
 * builder or as a string.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;

import java.util.List;

import org.xml.sax.SAXException;

public class GroupElement
    extends ContainerElement 
    implements Provisionable
{
  private static final long serialVersionUID = 1L;

	private List            subElements;
	
	private boolean isCompromised = false;
	private boolean isTreeCompromised = false;
	private boolean isTreeModified = false;
	
  public GroupElement()
  {
    // Type code 1 marks a group; ListElement uses 2.
    this.elementType = 1;
  }

  /**
   * Sets the compromised flag.
   */
  public void setCompromised(boolean compromised)
  {
  	this.isCompromised = compromised;
  }
  
  public boolean isCompromised()
  {
  	return this.isCompromised;
  }
  
  /**
   * Sets the tree compromised flag.
   */
  public void setTreeCompromised(boolean compromised)
  {
  	this.isTreeCompromised = compromised;
  }
  
  public boolean isTreeCompromised()
  {
  	return this.isTreeCompromised;
  }
  
  public boolean isTreeModified()
  {
  	return this.isTreeModified;
  }

  protected void setTreeModified()
  {
  	// One-way: nothing shown here sets it back to false.
  	this.isTreeModified = true;
  }
  
  public void appendXML(ProvisionableElement parent) throws SAXException
  {
    // Same element as toXML: the group's name and type.
    ProvisionableElement element = parent.startElement("resourceGroup");
    element.attribute("name", getResourceName());
    element.attribute("type", getResourceType());
    element.endElement();
  }

  public String toXML()
  {
    // With name "a" and type "b" this builds <resourceGroup name="a" type="b"/>, with both values
    // appended as they are.
    StringBuffer buffer = new StringBuffer();

    buffer.append("<");
    buffer.append("resourceGroup");
    buffer.append(" ");
    buffer.append("name");
    buffer.append("=\"");
    buffer.append(getResourceName());
    buffer.append("\"");
    buffer.append(" ");
    buffer.append("type");
    buffer.append("=\"");
    buffer.append(getResourceType());
    buffer.append("\"");
    buffer.append("/>");

    return buffer.toString().trim();
  }
}

/*
 * Holds a resource group as a ResourceContent that also carries the ids and names of its member
 * resources. Both member lists are transient, so they travel only through the Externalizable
 * methods, which write them after the superclass state. appendXML renders the group as a
 * resourceGroup element with a key child and optional computationTags and resources children, and
 * toString prints both lists after the inherited text.
 */
package com.caldazo.sm.rm.dom.group;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.util.DateFormatHelper;
import com.caldazo.sm.rm.dom.resource.ResourceContent;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Attributes and functionalities related to the Resource Group entity of the Resource Manager
 * Domain.
 */
public final class ResourceGroupContent extends ResourceContent implements ResourceGroupValue, Externalizable
{
	static final long					serialVersionUID	= -5627930267100439927L;
	// Static part.
	protected static ResourceGroupFactory	factory				= new ResourceGroupFactory();
	// Dynamic part.
	protected transient List<String>	resourceNames		= null;
	/**
	 * Member ids are held here but filled only by setResources or readExternal; nothing in this
	 * class loads them.
	 */
	protected transient List<Integer>	resources			= null;

	/**
	 * The descriptor argument is ignored, so this builds the same empty object as the no-argument
	 * constructor.
	 */
	public ResourceGroupContent(EntityDescriptor entityDescriptor) throws OMIllegalArgumentException
	{
		super();
	}

	public ResourceGroupContent()
	{
		super();
	}

	/**
	 * Always TRUE, which lets callers holding a ResourceValue tell a group from a plain resource.
	 */
	public Boolean isGroup()
	{
		return Boolean.TRUE;
	}

	public List<Integer> getResources()
	{
		return resources;
	}

	public void setResources(List<Integer> resources)
	{
		this.resources = resources;
	}

	/**
	 * The order is resources, then names, each written after the superclass fields; readExternal
	 * must read in the same order or the lists swap.
	 */
	public synchronized void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		writeAttribute(resources, (byte) 1, out);
		writeAttribute(resourceNames, (byte) 1, out);
	}

	@SuppressWarnings("unchecked")
	public synchronized void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// The superclass state is read first to match writeExternal, then the two lists in the
		// order they were written.
		super.readExternal(in);
		resources = (List)readAttribute((byte) 1, in);
		resourceNames = (List)readAttribute((byte) 1, in);
	}

	public List<String> getResourceNames()
	{
		return resourceNames;
	}

	public void setResourceNames(List<String> resourceNames)
	{
		this.resourceNames = resourceNames;
	}
	
	/**
	 * Children are started and ended in order under resourceGroup, which is closed last, so each
	 * endElement call must pair with its startElement.
	 */
	public void appendXML(ProvisionableElement element) throws SAXException{
	    
	    ProvisionableElement resourceGroupElement = element.startElement("resourceGroup");
	    Object o = super.getCreationDate();
	    if( o != null ){
	    	resourceGroupElement.attribute("creationDate", DateFormatHelper.format(o));
	    }
	    o = super.getCreator();
	    if( o != null ){
	    	resourceGroupElement.attribute("creator", o.toString());
	    }
	    o = super.getDescription();
	    if( o != null ){
	    	resourceGroupElement.attribute("description", o.toString());
	    }
	    o = super.getGI();
	    if( o != null ){
		    String str = (String)o;
		    // The stored GI has its GI_BO_SEPARATOR characters replaced with slashes before it is
		    // written as an attribute.
		    str = str.replace(GI_BO_SEPARATOR, '/');
	    	resourceGroupElement.attribute("GI", str);
	    }
	    if( timezoneName != null ){
	    	resourceGroupElement.attribute("timezone", timezoneName);
	    }
	    // The key child is always written, even when it ends up with no name, type or level
	    // attribute.
	    ProvisionableElement keyElement = resourceGroupElement.startElement("key");
	    o = super.getUserLabel();
	    if( o != null ){
	    	keyElement.attribute("name", o.toString());
	    }
	    if( resourceType != null ){
	    	keyElement.attribute("resourceType", resourceType);
	    }
	    if (hierarchy != null ){
	    	String level = hierarchy.getLevel();
	    	if( level != null ){
	    		keyElement.attribute("level", level);
	    	}
	    }
	    keyElement.endElement();
	    
	    List<String> instantiationTags = this.getInstantiationTags();
	    // The computationTags wrapper is written only for a non-null, non-empty list, so an empty
	    // list leaves no element.
	    if( instantiationTags != null && instantiationTags.size() > 0 ){
		    ProvisionableElement computationTagsElement = resourceGroupElement.startElement("computationTags");
		    ProvisionableElement computationTagElement = null;
		    for (String name : instantiationTags) {
		    	computationTagElement = computationTagsElement.startElement("computationTag");
		    	computationTagElement.attribute("name", name);
		    	computationTagElement.endElement();
			}
		    computationTagsElement.endElement();
	    }
	    
		// A list holding only null names still produces an empty resources wrapper, since only the
		// individual entries are skipped.
		if( resourceNames != null && resourceNames.size() > 0 ){
		    ProvisionableElement resourcesElement = resourceGroupElement.startElement("resources");
		    ProvisionableElement resourceElement = null;
		    for (String name : resourceNames) {
		    	// A null name is skipped before its resource element is started.
		    	if( name == null) continue;
		    	resourceElement = resourcesElement.startElement("resource");
		    	resourceElement.attribute("name", name);
		    	resourceElement.endElement();
			}
		    resourcesElement.endElement();
	    }
	    
	    resourceGroupElement.endElement();
	}

	/**
	 * Null lists print as empty brackets, for example Resource Names=[] with Resource Ids=[3, 5].
	 */
	public String toString()
	{
		StringBuilder buffer = new StringBuilder();
		buffer.append("[ ").append(super.toString());
		buffer.append(", Resource Names=[");
		List<String> list = getResourceNames();
		if(list != null)
		{
			for(int i = 0; i < list.size(); i++)
			{
				if(i > 0)
				{
					buffer.append(", ");
				}
				buffer.append(list.get(i));
			}
		}
		buffer.append("]");
		buffer.append(", Resource Ids=[");
		List<Integer> list2 = getResources();
		if(list2 != null)
		{
			for(int i = 0; i < list2.size(); i++)
			{
				if(i > 0)
				{
					buffer.append(", ");
				}
				buffer.append(list2.get(i));
			}
		}
		buffer.append("]");
		return buffer.toString();
	}
	
}

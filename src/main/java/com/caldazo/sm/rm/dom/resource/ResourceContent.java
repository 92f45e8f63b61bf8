package com.caldazo.sm.rm.dom.resource;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.util.DateFormatHelper;
import com.caldazo.sm.rm.dom.resource.aliases.AliasContent;
import com.caldazo.sm.rm.dom.resource.hierarchy.HierarchyContent;
import com.caldazo.sm.rm.dom.resource.hierarchy.ParentContent;
import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.session.RTManagementSessionServer;
import com.caldazo.sm.rm.dom.type.session.RTManagerServerReference;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Holds one resource's attributes and writes them out in two forms: a fixed binary layout through
 * writeExternal/readExternal, and XML through appendXML. Most fields are transient because
 * writeExternal writes them itself.
 */
public class ResourceContent implements ResourceValue, Externalizable {
	private static final long serialVersionUID = 1932414558135310365L;
    /** The default delimiter to use on the GUI. */
    static final public char DEFAULT_GI_GUI_SEPARATOR = '/';
    /** The default delimiter value for core side. */
    static public char DEFAULT_GI_BO_SEPARATOR='@';
    
	/** The delimiter to use on the GUI. */
	static public char GI_GUI_SEPARATOR = DEFAULT_GI_GUI_SEPARATOR;
	/** The delimiter to use on the core side. */
	static public char GI_BO_SEPARATOR = DEFAULT_GI_BO_SEPARATOR;
	/** 
	 * the list of aliases that the user wants to reserve for the Resource. 
	 * An Alias is a pair of <DatasourceType,string>, where DataSourceType is a designation of the underlying Datasource. 
	 */
	private List<AliasContent> aliases = null;
	/** A reference to a ResourceFactory used to create new ResourceValue instances.*/
	protected static ResourceFactory factory = new ResourceFactory();
	/** The unique identifier of the resource*/
    protected transient Integer resourceKey = null; 
    /**
	 * The Rollup ID is the position of the resource in the GI Hierarchy.
	 */   
    protected transient Integer rollupId = null;
    /**
     * This field contains the user description of the resource. 
     */
    protected transient String description = null;
    /** The resource creation date */
    protected transient Date creationDate = null;
    /** 
     * The creator of the resource.
     */
    protected transient String creator = null;
    /** 
     * User supplied resource label. This attribute is used to create the human readable GI of the resource.
     */
    protected transient String userLabel = null;
    /** 
     * The resource type
     */
    protected transient EntityKey resourceTypeKey = null;
    /** The resource filter */
    protected transient String resourceFilter = null;    
    /** The resource type filter*/
    protected transient String resourceFilterType = null;
    /** The GI containing all parent resource labels, followed by the user supplied resource label. */
    protected transient String gi = null;    
    /** The timezone of the resource*/
    protected transient Integer timezone = null;
    /** 
     * The instantiation tags of the resource.
     */
    protected transient List<String> instantiationTags = null;
    /** 
     * IDs of the parent nodes, which are internal identifiers for parent resources.
     */
    protected transient Integer[] parents = null; 
    
    protected transient String userName = null;
    
    protected transient HierarchyContent hierarchy = null;
    
    protected transient Object[] attributes = null;
    
    protected transient String resourceType = null;
    
    protected transient String timezoneName = null;
    
    protected int id;

    private final static transient CTLogger logger = LoggingManager.getLogger(ResourceContent.class);
    
	static{
        ConfigurationManager cm;
        URLPropertiesConfiguration ru = null;
        try {
            cm = ConfigurationManagerFactory.getInstance();
            // The cast or lookup failing, or ru being null, all land in the catch below, which
            // resets both separators to their defaults.
            ru = (URLPropertiesConfiguration)cm.lookup("service", "dom/gi");
            String value = ru.getProperty("com.caldazo.gi.context.deliminator");
            if( value != null){
            	char[] arr = value.toCharArray();
            	if(arr.length > 0 ){
            		GI_BO_SEPARATOR = arr[0];
            	}
            }
            value = ru.getProperty("com.caldazo.gi.ui.deliminator");
            if( value != null){
            	char[] arr = value.toCharArray();
            	if(arr.length > 0 ){
            		ResourceContent.GI_GUI_SEPARATOR = arr[0];
            	}
            }
        }catch(Exception e){
        	ResourceContent.GI_GUI_SEPARATOR = '/';
        	ResourceContent.GI_BO_SEPARATOR = DEFAULT_GI_BO_SEPARATOR;
        }
	}

    /**
     * Returns a descriptive String for this Resource.
     * @return Resource description.
     */
    public String getDescription(){
        return description;
    }
    
    public void setDescription(String description) throws IllegalArgumentException{
    	if( description != null && description.length() > 128 ){
    		throw new IllegalArgumentException(getTraceAccess().error(109,new Object[]{ "128" }) );
    	}
        this.description = description;
    }
    
    /**
     * Returns the aliases that the user wants to reserve for the Resource. 
     * An Alias is a pair of <DatasourceType,string>, where DataSourceType is a designation of the underlying Datasource. 
     * @return the list of aliases that the user wants to reserve for the Resource.
     */
    public List<AliasContent> getAliases(){
        return aliases;
    }
    
    /**
     * Set the aliases associated with the resource.
     * @param aliases the aliases associated with the resource.
     */
    public void setAliases(List<AliasContent> aliases) throws IllegalArgumentException{
        this.aliases = aliases;
    }
    
    /**
     * Returns date the Resource was added to the telecom system.
     * @return date the Resource was added to the telecom system.
     */
    public Date getCreationDate(){
        return creationDate;
    }
    
    /**
     * Set the creation date associated with the resource.
     * @param creationDate the creation date associated with the resource.
     */
    public void setCreationDate(Date creationDate) throws IllegalArgumentException{
        if(creationDate == null){
        	throw new IllegalArgumentException(getTraceAccess().error(113));
        }
        this.creationDate = creationDate;
    }
  
    /**
     * Returns the creator associated with the resource.
     * @return the creator associated with the resource.
     */
    public String getCreator(){
        return creator;
    }
    
    /**
     * Set the creator associated with the resource.
     * @param creator the creator associated with the resource.
     */
    public void setCreator(String creator) throws IllegalArgumentException{
        if(creator == null || creator.trim().length() == 0){
        	throw new IllegalArgumentException(getTraceAccess().error(114));
        }
        if(creator.length() > 32){
        	throw new IllegalArgumentException(getTraceAccess().error(98,new Object[]{"32"}));
        }
        this.creator = creator;
    }
   
    /**
     * @return The user supplied resource GI label.
     */
    public String getUserLabel(){
        return userLabel;
    }
    
    /**
     * Set the user label associated with the resource.
     * @param userLabel the user label associated with the resource.
     */
    public void setUserLabel(String userLabel) throws IllegalArgumentException{
        if(userLabel == null || userLabel.trim().length() == 0){
        	throw new IllegalArgumentException(getTraceAccess().error(115));
        }
        if(userLabel.length() > 64){
        	throw new IllegalArgumentException(getTraceAccess().error(116,new Object[]{ "64" }));
        }
        this.userLabel = userLabel;
    }

    /**
     * @return The unique ID of the resource type which this resource is an instance of.
     */
    public EntityKey getResourceTypeKey(){
        return resourceTypeKey;
    }
    
    /**
     * Set the resource type key associated with the resource.
     * @param resourceTypeKey the resource type key associated with the resource.
     */
    public void setResourceTypeKey(EntityKey resourceTypeKey) throws IllegalArgumentException{
        if(resourceTypeKey == null){
        	throw new IllegalArgumentException(getTraceAccess().error(117));
        }
        this.resourceTypeKey = resourceTypeKey;
    }

	/**
	 * Determine if the value is a group or not.
	 * @return always false
	 */
    public Boolean isGroup(){ 
    	return Boolean.FALSE;
    }

	/**
	 * Get the resource Filter
	 * @return the resource filter
	 */    
    public String getResourceFilter(){
    	return this.resourceFilter;
    }
    
	/**
	 * Set the resource Filter
	 * @param value
	 */     
    public void setResourceFilter(String value) throws IllegalArgumentException{
    	if(value == null || value.trim().length() == 0){
        	throw new IllegalArgumentException(getTraceAccess().error(255));
        }
        if(value.length() > 64){
        	throw new IllegalArgumentException(getTraceAccess().error(256,new Object[]{ "64" }));
        }    	
    	this.resourceFilter = value;
    }

	/**
	 * Get the resource Filter type
	 * @return the resource filter type
	 */      
    public String getResourceFilterType(){
    	return this.resourceFilterType;
    }
    
	/**
	 * Set the resourceFilterType
	 * @param value
	 */     
    public void setResourceFilterType(String value) throws IllegalArgumentException{
    	if(value == null || value.trim().length() == 0){
        	throw new IllegalArgumentException(getTraceAccess().error(257));
        }
        if(value.length() > 64){
        	throw new IllegalArgumentException(getTraceAccess().error(258,new Object[]{ "64" }));
        }
    	this.resourceFilterType = value;
    }

	/**
	 * get the GI, using the GUI separator
	 * @return the GI
	 */     
    public String getGI(){
    	if(gi == null){
    		return gi;
    	}
    	// gi is always stored with the core-side separator, so it is converted to the GUI one on
    	// the way out. For example, with defaults "a@b" is returned as "a/b".
    	String sgi = gi.replace(ResourceContent.GI_BO_SEPARATOR, ResourceContent.GI_GUI_SEPARATOR);
    	return sgi;
    }

    /**
     * Set the gi associated with the resource. Null or blank values are ignored.
     * @param value the GI associated with the resource.
     */
    public void setGI(String value) throws IllegalArgumentException{
    	if(value == null || value.trim().length() == 0){
        	return;
        }
        if(value.length() > 1024){
        	throw new IllegalArgumentException(getTraceAccess().error(445,new Object[]{ "1024" }));
        }
    	// always store this with the core side separator internally.
    	String tmpGi = value.replace(ResourceContent.GI_GUI_SEPARATOR,ResourceContent.GI_BO_SEPARATOR);
        this.gi = tmpGi;
    }

	/**
	 * get timezone
	 * @return
	 */   
    public Integer getTimezone(){
    	return this.timezone;
    }
    
	/**
	 * set timezone
	 * @param timezoneId
	 */  
    public void setTimezone(Integer timezoneId) throws IllegalArgumentException{
    	this.timezone = timezoneId;
    }

	/**
	 * getInstantiationTags 
	 * @return
	 */  
    public List<String> getInstantiationTags(){
    	return this.instantiationTags;
    }
    
	/**
	 * set the list of instantiation Tags, dropping null or blank entries
	 * @param tags
	 */
    public void setInstantiationTags(List<String> tags) throws IllegalArgumentException{
    	// Null and empty lists are stored as given, without the size check below.
    	if(tags == null){
    		instantiationTags = tags;
    		return;
    	}
    	if(tags.size() == 0){
    		instantiationTags = tags;
    		return;
    	}
    	//max 10
    	if(tags.size() > 10){
    		throw new IllegalArgumentException(getTraceAccess().error(444,new Object[]{"10"}));
    	}
    	String tmp = null;
    	// Walks backwards so that removing index i does not shift the entries still to be visited.
    	// This changes the caller's list in place and needs a list that supports remove.
    	for(int i = tags.size()-1;i >= 0; i--){
    		tmp = tags.get(i);
    		if(tmp == null || tmp.trim().length()==0){
    			tags.remove(i);
    		}
    	}
    	instantiationTags = tags;
    }   
    
    /**
     * Looked up per call through getClass(), so messages are logged under the runtime subclass
     * rather than ResourceContent.
     */
    protected CTLogger getTraceAccess() {
        return LoggingManager.getLogger(getClass());
    }

    /**
     * Writes an attribute to the ObjectOutput.
     * @param obj
     * @param type
     * @param output
     * @return true is the attribute is non-null
     * @throws IOException
     */
    protected boolean writeAttribute(Object obj,byte type,ObjectOutput output) throws IOException{
    	// Every attribute is preceded by a presence flag. readAttribute must be given the same
    	// type byte in the same order, or the stream goes out of step.
    	if(obj != null){
    		output.writeBoolean(true);
    		
    		switch(type){
    			case 4:
    				output.writeBoolean(((Boolean)obj).booleanValue());
    				break;
    			case 5:
    				output.writeDouble(((Double)obj).doubleValue());
    				break;
    			case 3:
    				// Accepts any Number but writes only intValue, so longs or doubles passed with
    				// type 3 are truncated.
    				Number n = (Number) obj;
    				output.writeInt(n.intValue());
    				break;
    			case 2:
    				output.writeUTF((String)obj);
    				break;
    			case 1:
    				output.writeObject(obj);
    				break;
    			default:
    				// The attribute type byte is not valid.
    				String message = logger.localise(694, null);  
    				throw new IOException(message);           	
    		}
    		return true;
    	}
    	
    	output.writeBoolean(false);
    	return false;
    }
    
    /**
     * Reads an attribute from the input
     * @param type
     * @param input
     * @return the object read from the input
     * @throws IOException
     * @throws ClassNotFoundException
     */
    protected Object readAttribute(byte type,ObjectInput input) throws IOException,ClassNotFoundException{
    	Object rawObj = null;
    	// A false flag means nothing follows, and the result is null for every type.
    	boolean written = input.readBoolean();
    	if(written){
    	switch(type){
			case 4:
				boolean b = input.readBoolean();
				rawObj = b==true?Boolean.TRUE:Boolean.FALSE;
				break;
			case 5:
				double d = input.readDouble();
				rawObj = new Double(d);
				break;
			case 3:
				int i = input.readInt();
				rawObj = new Integer(i);
				break;
			case 2:
				rawObj = input.readUTF();
				break;
			case 1:
				rawObj = input.readObject();
				break;
			default:
				// The attribute type byte is not valid.
				Object[] arguments = new Object[] {type};
				String message = logger.localise(697, arguments);
				throw new IOException(message);            	
    		}
    	}
    	return rawObj;
    }
    
	/**
	 * Writes each attribute as a boolean presence flag followed by its value.
	 */
	public synchronized void writeExternal(java.io.ObjectOutput output) throws java.io.IOException {
		//write boolean indicating not null, followed by attribute
		writeAttribute(this.resourceKey,(byte) 3,output);
		// The field order here is the wire format. readExternal must mirror it exactly, and any
		// reordering breaks previously written streams.
		writeAttribute(this.rollupId,(byte) 3,output);
		writeAttribute(this.parents,(byte) 1,output);
		writeAttribute(this.aliases,(byte) 1,output);
		writeAttribute(this.creationDate,(byte) 1,output);
		writeAttribute(this.creator,(byte) 2,output);
		writeAttribute(this.description,(byte) 2,output);
		writeAttribute(this.gi,(byte) 2,output);
		writeAttribute(this.timezone,(byte) 3,output);
		writeAttribute(this.instantiationTags,(byte) 1,output);
		writeAttribute(this.resourceFilter,(byte) 2,output);
		writeAttribute(this.resourceFilterType,(byte) 2,output);
		writeAttribute(this.resourceType,(byte) 2,output);
		// The key is written inline, not through writeObject, so it must be a ResourceTypeKey or
		// the cast fails. readExternal always rebuilds it as a ResourceTypeKey.
		if(this.resourceTypeKey != null){
			output.writeBoolean(true);
			ResourceTypeKey key = (ResourceTypeKey) this.resourceTypeKey;
			key.writeExternal(output);
		}else{
			output.writeBoolean(false);
		}
		writeAttribute(this.hierarchy,(byte) 1,output);
		writeAttribute(this.userLabel,(byte) 2,output);
		// Two fixed false flags keep their slots in the layout; readExternal reads them and
		// discards the values.
		writeAttribute(Boolean.FALSE,(byte) 4,output);
		writeAttribute(Boolean.FALSE,(byte) 4,output);
		writeAttribute(this.userName,(byte) 2,output);
	}
	/**
	 * Reads the attributes in the order written by writeExternal.
	 */
	public synchronized void readExternal(java.io.ObjectInput input) throws java.io.IOException, ClassNotFoundException {
		this.resourceKey = (Integer)readAttribute((byte) 3,input);
		this.rollupId = (Integer)readAttribute((byte) 3,input);
		this.parents = (Integer[])readAttribute((byte) 1,input);
		this.aliases = (List<AliasContent>)readAttribute((byte) 1,input);
		this.creationDate = (Date)readAttribute((byte) 1,input);
		this.creator = (String)readAttribute((byte) 2,input);
		this.description = (String)readAttribute((byte) 2,input);
		this.gi = (String)readAttribute((byte) 2,input);
		this.timezone = (Integer)readAttribute((byte) 3,input);
		this.instantiationTags = (List<String>)readAttribute((byte) 1,input);
		this.resourceFilter = (String)readAttribute((byte) 2,input);
		this.resourceFilterType = (String)readAttribute((byte) 2,input);
		this.resourceType = (String)readAttribute((byte) 2,input);
		// A false flag leaves resourceTypeKey unchanged rather than resetting it to null.
		boolean hasKey = input.readBoolean();
		if(hasKey){
			ResourceTypeKey key = new ResourceTypeKey();
			key.readExternal(input);
			this.resourceTypeKey = key;
		}
		this.hierarchy = (HierarchyContent)readAttribute((byte) 1,input);
		this.userLabel = (String)readAttribute((byte) 2,input);
		// These two reads consume the placeholder flags written in writeExternal.
		readAttribute((byte) 4,input);
		readAttribute((byte) 4,input);
		this.userName = (String)readAttribute((byte) 2,input);
	}
	
	public String getResourceType(){
		return this.resourceType;
	}
	
	public void setResourceType(String resourceType) throws IllegalArgumentException{
		this.resourceType = resourceType;
	}
	
	public void setTimezoneName(String timezoneName){
		this.timezoneName = timezoneName;
	}

	public void appendXML(ProvisionableElement element) throws SAXException {
		// <resource>
		ProvisionableElement topElement = element.startElement("resource");
		
		Object tmp = creationDate;
		if (tmp != null){
			String date = DateFormatHelper.format(tmp);
			topElement.attribute("creationDate",date);
		}

		tmp = creator;
		if (tmp != null){
			topElement.attribute("creator",tmp.toString());
		}
		tmp = resourceFilter;
		if(tmp != null){
			topElement.attribute("resourceFilter",tmp.toString());
		}
		tmp = resourceFilterType;
		if(tmp != null){
			topElement.attribute("resourceFilterType",tmp.toString());
		}
		tmp = description;
		if(tmp != null){
			topElement.attribute("description",tmp.toString());
		}
		tmp = gi;
		if(tmp != null){
			// The XML always uses '/' for the GI, not the configured GUI separator.
			String giStr = ((String)tmp).replace(GI_BO_SEPARATOR, '/');
			topElement.attribute("GI",giStr);
		}
		if(timezoneName != null){
			topElement.attribute("timezone", timezoneName);
		}
		// <key>
		ProvisionableElement key = topElement.startElement("key");
		
		tmp = userLabel;
		if (tmp != null){
			key.attribute("name",tmp.toString());
		}
		if (this.resourceType != null){
			key.attribute("resourceType",	this.resourceType);
		}
		
		String level = null;
		if(hierarchy != null){
			level = hierarchy.getLevel();
			if(level != null){
				key.attribute("level",level);
			}
		}
		key.endElement();
		
		if( instantiationTags != null && instantiationTags.size() > 0){
			// <computationTags>
			ProvisionableElement tags = topElement.startElement("computationTags");
			// <computationTag>
			ProvisionableElement tag = null;
			
			int size = instantiationTags.size();
			
			for(int i = 0; i < size; i++){
				tag = tags.startElement("computationTag");
				tag.attribute("name",instantiationTags.get(i));
				tag.endElement();
			}
			tags.endElement();
		}
		
		if (aliases != null && aliases.size() > 0){
			// <aliases>
			ProvisionableElement aliases = topElement.startElement("aliases");
			// <alias>
			ProvisionableElement alias = null;
			AliasContent tmpAlias = null;
			String name = null;
			String ds = null;
			int size = this.aliases.size();
			
			for(int i = 0; i < size; i++){
				tmpAlias = this.aliases.get(i);
				// An alias element is written only for an alias that has a name.
				name = tmpAlias.getResourceAlias();
				if(name != null){
					alias = aliases.startElement("alias");
					//resourceAlias
					alias.attribute("name",name);
					ds = tmpAlias.getDataSource();
					//dataSource
					if(ds != null){
						alias.attribute("dataSourceType", ds);
					}
					alias.endElement();
				}
			}
			aliases.endElement();
		}

		if (hierarchy != null && hierarchy.getNumberOfParents() > 0){
			// <hierarchy>
			ProvisionableElement hier = topElement.startElement("hierarchy");
			List<ParentContent> parents = hierarchy.getParents();
			if (parents != null){
				// <parent>
				ProvisionableElement parent = null;
				String name = null;
				// Only the first getNumberOfParents entries are written, even if the list is
				// longer.
				int size = hierarchy.getNumberOfParents();
				ParentContent tmpParent = null;
				for(int i = 0; i < size; i++){
					tmpParent = parents.get(i);
					if(tmpParent != null){
						parent = hier.startElement("parent");
						name = tmpParent.getResouceParent();
						if(name == null){
							parent.attribute("name","");
						}else{
							parent.attribute("name",name);
						}
						parent.endElement();
					}
				}
			}
			hier.endElement();
		}
		
		
		// get the resource type
		RTManagementSessionServer resourceTypeServer = RTManagerServerReference.instance().getServer();
		ResourceTypeValue resourceType = null;
		try{
			resourceType = resourceTypeServer.findResourceTypeByKey(resourceTypeKey);
		}catch(OMIllegalArgumentException e){
		}catch(OMException e){
			getTraceAccess().error(75);
		}
				
		if ( resourceType != null && resourceType.getAttributes() != null && resourceType.getAttributes().length > 0 && rollupId != null){
			// <attributes>
			RTAttribute[] ats = resourceType.getAttributes();
			// There are two separate cursors. Attributes with reflevel > 0 take successive
			// hierarchy parents from after the first numParents entries; all others take
			// successive entries of this.attributes. For example, with numParents 2, the first
			// reflevel attribute reads parents.get(2).
			int attrndx = 0;
			int reflevelndx = 0;
			int numParents = 0;
			List<ParentContent> parents = null;
	
			if (hierarchy != null){
				numParents = hierarchy.getNumberOfParents();
				parents = hierarchy.getParents();
			}
			ProvisionableElement attributes = topElement.startElement("attributes");
			for(int i = 0; i < ats.length; i++ ){
				RTAttribute tmpAt = ats[i];
				// Level 0 applies at every rollup level; any other level must equal rollupId.
				// Attributes at other levels do not advance either cursor.
				if (tmpAt.getLevel() == 0 || tmpAt.getLevel() == rollupId.intValue()){
					// <attr>
					String at = null;
					if (tmpAt.getReflevel() > 0){
						//attribute is going to come from the hierachy
						int ndx = reflevelndx++;
						if( parents != null && parents.size() > numParents+ndx){
							ParentContent c = parents.get(numParents+ndx);
							if(c == null){
								continue;
							}
							at = c.getResouceParent();
						}else{
							continue;
						}
					}else{
						//attribute is going to come from attributes of resource
						int ndx = attrndx++;
						// this.attributes must have at least as many entries as there are matching
						// non-reflevel attributes, or this throws ArrayIndexOutOfBoundsException.
						if( this.attributes == null || this.attributes[ndx] == null){
							continue;
						}
						at = this.attributes[ndx].toString();
					}
					if(at == null || at.length() == 0 ){
						continue;
					}
					ProvisionableElement attribute = attributes.startElement("attr");
					attribute.attribute("name",tmpAt.getName());
					// The extra false argument is passed through unchanged to
					// ProvisionableElement.
					attribute.attribute("value",at, false);
					attribute.endElement();
				}				
			}	
			attributes.endElement();
		}

		topElement.endElement();
	}

    public Integer[] getParents()
    {
        return this.parents;
    }

    public void setParents(Integer[] parents){
        this.parents =parents;
    }

    public Integer getRollupId(){
    	return rollupId;
    }
    
    public void setRollupId(Integer id){
    	this.rollupId = id;
    }
    
    /**
     * @return the unique identifier of the resource.
     */
    public Integer getResourceKey(){
        return this.resourceKey;
    }

    /**
     * Set the unique identifier of the resource.
     * @param key Key for the Resource.
     */    
    public void setResourceKey(Integer key) throws IllegalArgumentException{
    	this.resourceKey = key;
    }

	public String getUserName(){
		return this.userName; 
	}
	
	public void setUserName(String value){
		if(value == null || value.trim().length() == 0){
			throw new IllegalArgumentException("UserName is null.");
		}
		this.userName = value; 		
	}

	public void setHierarchy(HierarchyContent value){
		this.hierarchy = value; 		
	}
	
	public HierarchyContent getHierarchy(){
		return this.hierarchy; 
	}
	
	@Override
	public String toString(){
		StringBuilder buffer = new StringBuilder();
		buffer.append("[ User Label=" + this.getUserLabel());
		buffer.append(", Description=" + this.getDescription());
		
		buffer.append(", Aliases=[");
		List<AliasContent> tmpAliases = this.getAliases();
		if( tmpAliases != null){
			for(int i = 0; i < tmpAliases.size(); i++){
				if(i > 0){
					buffer.append(", ");
				}
				buffer.append(tmpAliases.get(i).getResourceAlias());
			}
		}
		buffer.append("]");
		
		Date creatDate = this.getCreationDate();
		buffer.append(", Creation Date=");
		if(creatDate != null){
			buffer.append(creatDate);
		}
		
		buffer.append(", Creator=" + this.getCreator() );
		buffer.append(", Resource Type Key=" + this.getResourceTypeKey() );
		buffer.append(", Group=" + this.isGroup());
		buffer.append(", Resource Filter=" + this.getResourceFilter() );
		buffer.append(", Resource Filter Type=" + this.getResourceFilterType() );
		buffer.append(", User Name=" + this.getUserName());
		buffer.append(", GI=" + this.getGI() );
		
		buffer.append(", Tags=[");
		List<String> tags = this.getInstantiationTags();
		if(tags != null){
			for(int i = 0; i < tags.size(); i++){
				if(i > 0){
					buffer.append(", ");
				}
				buffer.append(tags.get(i));
			}
		}
		buffer.append("]");
		
		buffer.append(", Timezone=" + this.getTimezone());
		buffer.append(", Rollup Id=" + this.getRollupId());
		// Rollup Id appears twice in the output.
		buffer.append(", Resource Key=" + this.getResourceKey());
		buffer.append(", Rollup Id=" + this.getRollupId());
		buffer.append(", Parents=[");
		Integer[] parents = this.getParents();
		if( parents != null){
			for(int i = 0; i < parents.length; i++){
				if(i > 0){
					buffer.append(", ");
				}
				buffer.append(parents[i]);
			}
		}
		buffer.append("]");
		
		buffer.append(", Hierarchy=[Level=");
		HierarchyContent hier = this.getHierarchy();
		if( hier != null){
			buffer.append(hier.getLevel());
			buffer.append(", Parents=[");
			List<ParentContent> elems = hier.getParents();
			if(elems != null){
				for(int i = 0; i < elems.size(); i++){
					if(i > 0 ){
						buffer.append(", ");
					}
					// A null entry in the parents list throws a NullPointerException here, whereas
					// appendXML skips null entries.
					buffer.append(elems.get(i).getResouceParent());
				}
			}
			
		}
		buffer.append("]] ]");
		return buffer.toString();
	}

	public Object[] getAttributes() {
		return attributes;
	}

	public void setAttributes(Object[] attr) {
		this.attributes = attr;
	}
}

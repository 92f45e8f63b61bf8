package com.caldazo.sm.kqims.om.kqi;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.support.common.BeanEntityBase;
import com.caldazo.persist.util.BeanPersistentContent;
import com.caldazo.sm.kqims.common.interfaces.KqiComponentValueList;
import com.caldazo.sm.kqims.om.kqi.reflection.KQIOmDescriptor;
import com.caldazo.sm.rm.dom.resource.ResourceKey;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

/**
 * Persistent KQI entity; every setter records its column name with registerProperty so the base
 * class can tell which attributes are populated, and writeExternal sends only those.
 */
public final class KQIContent extends BeanEntityBase implements KQIValue, Externalizable {
	
	static final long serialVersionUID = -142033946516589604L;

    /**
     * Runs before the static block below, so loadClass fills kqiValueClass and kqiContentClass
     * here first; the static block then finds kqiContentClass already set.
     */
    private static com.caldazo.persist.util.BeanPersistentContent.BeanData beanData = BeanPersistentContent.buildBeanAttributeList(
    	(KQIContent.kqiValueClass==null?(KQIContent.kqiValueClass=loadClass("com.caldazo.sm.kqims.om.kqi.KQIValue")):KQIContent.kqiValueClass),
    	BeanPersistentContent.loadPrecomputedHash((KQIContent.kqiContentClass==null?(KQIContent.kqiContentClass=loadClass("com.caldazo.sm.kqims.om.kqi.KQIContent")):KQIContent.kqiContentClass)));
    
    /**
     * Assigned only in the static block; the no-arg constructor passes it to the base class, so
     * that block must finish before any instance is built.
     */
    public final static EntityDescriptor  myDescriptor;
        
    /**
     * KQI fields values.
     */
    private transient String name = null;                    // The name of the KQI instance.
    private transient String resourceId = null;              // The kqi main resource key.
    /**
     * Kept in step with resourceId by setResourceId and storeResourceKey, which both write it from
     * the decoded key's primary key.
     */
    private transient String resourceId_Fk = null;           // The kqi main resource key value (the resource id).  
    private transient ResourceKey resourceKey = null;        // The resource's key object
    private transient String computationParams = null;       // The computation parameters (* are replaced with concrete names from the resource.)
    private transient String componentKqis = null;           // List of component KQI names needed for computations (* are replaced with concrete names from the resource.)
    private transient KqiComponentValueList componentValues = null;             // List of component KQI values.
    private transient String modelName = null;               // The kqi model (name) to which it belongs.
    private transient String description = null;             // A textual description of the KQI instance.
    private transient String resourceName = null;            // The name of the resource of the KQI's main kqi name instance. 
    private transient String resourceType = null;            // The resource type of the KQI's main resource.
    private transient Integer statusInfo = null;             // A status which says if this KQI can be computed and when can it be computed.
    private transient java.util.Date creationDate = null;    // The time this KQI was created.
    private transient String creator = null;                 // The user who created this KQI.
    private transient java.util.Date slmComputeTime = null;  // The next time this KQI will be computed.
    private transient java.util.Date startTime = null;       // The time from which the KQI value represents history.
    private transient java.util.Date endTime = null;         // The time until the KQI value represents history.
    private transient Number value = null;                   // The kqi value as a Number.
    /**
     * The only field not marked transient, so default serialization would carry it; writeExternal
     * still sends it only through the optional-field table.
     */
    private String snapshotKey = null;
    private transient String serverId = null;                // The server ID
    private transient String additionalInfo = null;          // Additional info for this KQI - could be empty
    private transient String computationInfo = null;         // Computation Info for this KQI - could be empty
    private transient String batch = null;                   // KQI batch identifier if it is computed in batch
    private transient Integer numberOfSamples = null;        // The number of samples used in computation
    private transient Integer conditionId = null;            // A result condition id
    private transient String gi = null;                      // The GI string. For new KQIs, it is allowed to be null.
    private transient String breakdownResKey = null;         // The Breakdown resource key string. It is not mandatory to be present.
    private transient ResourceKey breakdownKey = null;       // The broken down resource key decoded from BREAKDOWNRESKEY
    private transient String breakdownResKey_Fk = null;      // The broken down resource object value.
    private transient Float accuracy = null;                 // The accuracy of this KQI's value. It may be null.
    /**
     * Zero means the hash has not been computed yet; see hashCode.
     */
    private transient int hashValue = 0;
    /**
     * Picks which flag set, update or create, in the KQIConstants field tables decides what is
     * written and read; both stream ends must agree.
     */
    private transient boolean updateStatus = false;
    private transient Double weight;
    private transient Integer timezone;
    static Class kqiValueClass;
    static Class kqiContentClass;
    
    
    
    public KQIContent(EntityDescriptor descriptor) throws OMIllegalArgumentException
    {
        super(descriptor);
    }
    
    /*
     * ### Class Methods ###
     */
    public final String toString()
    {
    	StringBuffer strBuf = new StringBuffer();
    	strBuf.append("KQIContent: ");
    	strBuf.append("model=");
    	if (modelName != null) {
    		strBuf.append(modelName);
    	} else {
    		strBuf.append("???");
    	}
    	strBuf.append(", ");
    	strBuf.append("resource=");
    	if (resourceName != null) {
    		strBuf.append(resourceName);
    	} else {
    		strBuf.append("???");
    	}
    	return strBuf.toString();
    }
    
    /**
     * The copy is the base class clone cast back, so it keeps this class's field values, including
     * the cached hashValue.
     */
    public final Object clone()
    {
    	// The cloned KQIContent object.
    	KQIContent object = (KQIContent) super.clone();
    	return object;
    }
    /*
     * ### CODE BLOCK Interface KQIValue methods ###
     */
    public final String getName()
    {
        return(name);
    }

   public final void setName(String kqiName)
    {
        this.name = kqiName;
        super.registerProperty( "NAME" );
    }

    public final String getModelName()
    {
        return(modelName);
    }

    public final void setModelName( String modelName )
    {
        this.modelName = modelName;
        super.registerProperty( "MODELNAME" );
    }

    public final String getResourceName()
    {
        return(resourceName);
    }

    public final void setResourceName( String theResourceName )
    {
        this.resourceName = theResourceName;
        super.registerProperty( "RESOURCENAME" );
    }

    public final String getResourceType()
    {
        return(resourceType);
    }

    public final void setResourceType( String theResourceType )
    {
        this.resourceType = theResourceType;
        super.registerProperty( "RESOURCETYPE" );
    }

    public final Integer getStatusInfo()
    {
        return( statusInfo );
    }

    public final void setStatusInfo( Integer kqiStatusInfo )
    {
        this.statusInfo = kqiStatusInfo;
        super.registerProperty( "STATUSINFO" );
    }

    public final String getDescription()
    {
        return(description);
    }

    public final void setDescription( String kqiDescription)
    {
        this.description = kqiDescription;
        super.registerProperty( "DESCRIPTION" );
    }

    public final String getComputationParams()
    {
        return(computationParams);
    }

    public final void setComputationParams( String theKqiComputationParams )
    {
        this.computationParams= theKqiComputationParams;
        super.registerProperty( "COMPUTATIONPARAMS" );
    }

	public final String getResourceId()
	{
		return(resourceId);
	}
	
	/**
	 * Besides the raw string, this decodes it into resourceKey and, when decoding yields a key,
	 * also sets resourceId_Fk; a null decode leaves the old foreign key unchanged.
	 */
	public final void setResourceId(String resource) throws OMIllegalStateException
	{
		this.resourceId = resource;
        super.registerProperty( "RESOURCEID" );
        this.resourceKey = (ResourceKey)decodeComplexAttributeValue(resource, new ResourceKey());
        if (this.resourceKey != null)
        {
        	setResourceId_FK((String)this.resourceKey.getPrimaryKey());
        }
    }

	public final String getResourceId_FK()
	{
		return(resourceId_Fk);
	}
	
	public final void setResourceId_FK(String resource)
	{
		this.resourceId_Fk = resource;
        super.registerProperty( "RESOURCEID_FK" );
	}

	/**
	 * Get the KQI instance's resource's key object.
	 * 
	 * @return the resource's key object.
	 */
	public final ResourceKey extractResourceKey()
	{
		return(this.resourceKey);
	}
	
    /**
     * Assign a KQI instance resource to the current KQI.
     * 
     * @param newResourceKey model resource
     */
    public final void storeResourceKey(ResourceKey newResourceKey)
    {
        if (newResourceKey != null)
        {
            this.resourceKey = newResourceKey;
            try {
                // If marshal throws, resourceKey is already replaced while resourceId and
                // resourceId_Fk keep their old values.
                this.resourceId = newResourceKey.marshal();
                super.registerProperty("RESOURCEID");
                this.resourceId_Fk = (String)this.resourceKey.getPrimaryKey();
                super.registerProperty("RESOURCEID_FK");
            } catch (OMIllegalStateException ignore) {
                // this should never happen
            }
        }
    }

	public final String getBreakdownResKey_FK()
	{
		return(breakdownResKey_Fk);
	}
	
	public final void setBreakdownResKey_FK(String resource)
	{
		this.breakdownResKey_Fk = resource;
        super.registerProperty( "BREAKDOWNRESKEY_FK" );
	}
	
	/**
	 * Get the KQI instance's breakdown resource's key object.
	 * 
	 * @return the breakdown resource's key object.
	 */
	public final ResourceKey extractBreakdownResKey()
	{
		return(this.breakdownKey);
	}
	
    /**
     * Assign a KQI instance breakdown resource key to the current KQI.
     * 
     * @param newResourceKey Breakdown resource key descriptor
     */
    public final void storeBreakdownResKey(ResourceKey newResourceKey)
    {
        if (newResourceKey != null)
        {
            this.breakdownKey = newResourceKey;
            try {
                this.breakdownResKey = newResourceKey.marshal();
                super.registerProperty("BREAKDOWNRESKEY");
                this.breakdownResKey_Fk = (String)this.breakdownKey.getPrimaryKey();
                super.registerProperty("BREAKDOWNRESKEY_FK");
            } catch (OMIllegalStateException ignore) {
                // this should never happen
            }
        }
    }

	/**
	 * @return a kqi list or null.
	 */
	public final String getComponentKqis()
	{
	    return(componentKqis);
	}
    
    public final void setComponentKqis( String kqiList )
    {
        this.componentKqis = kqiList;
        super.registerProperty( "COMPONENTKQIS" );
    }
    
    /* (non-Javadoc)
     * @see com.caldazo.sm.kqims.om.kqi.KQIValue#getServerId()
     */
    public final String getServerId()
    {
        return(this.serverId);
    }
    
    /* (non-Javadoc)
     * @see com.caldazo.sm.kqims.om.kqi.KQIValue#setServerId()
     */
    public final void setServerId( String theServerId )
    { 
        this.serverId = theServerId;
        super.registerProperty( "SERVERID" );
    }
    
    public final Date getCreationDate()
    {
        return(this.creationDate);
    }
    
    
    public final void setCreationDate( Date theCreationDate )
    {
        this.creationDate = theCreationDate;
        super.registerProperty( "CREATIONDATE" );
    }

    public final String getCreator()
    {
        return(this.creator);
    }
    
    public final void setCreator( String theCreator )
    {
        this.creator = theCreator;
        super.registerProperty( "CREATOR" );
    }

    public final java.util.Date getStartTime()
    {
        return(this.startTime);
    }
    
    public final void setStartTime( java.util.Date theStartTime )
    {
        this.startTime = theStartTime;
        super.registerProperty( "STARTTIME" );
    }

    public final java.util.Date getEndTime()
    {
        return(this.endTime);
    }
    
    public final void setEndTime( java.util.Date theEndTime )
    {
        this.endTime = theEndTime;
        super.registerProperty( "ENDTIME" );
    }

    public final java.util.Date getSlmComputeTime()
    {
        return(this.slmComputeTime);
    }
    
    public final void setSlmComputeTime(java.util.Date theComputeTime)
    {
        this.slmComputeTime = theComputeTime;
        super.registerProperty( "SLMCOMPUTETIME" );
    }

    public final Float getAccuracy()
    {
        return(this.accuracy);
    }
    
    public void setAccuracy(Float theAccuracy)
    {
        this.accuracy = theAccuracy;
        super.registerProperty( "ACCURACY" );
    }

    public final Integer getConditionId()
    {
        return(this.conditionId);
    }
    
    public final void setConditionId( Integer theConditionId )
    {
        this.conditionId = theConditionId;
        super.registerProperty( "CONDITIONID" );
    }

    public final String getAdditionalInfo()
    {
        return(this.additionalInfo);
    }
    
    public final void setAdditionalInfo(String addInfo) 
    {
        this.additionalInfo = addInfo;
        super.registerProperty( "ADDITIONALINFO" );
    }
  
    /* (non-Javadoc)
     * @see com.caldazo.sm.kqims.om.kqi.KQIValue#getComputationInfo()
     */
    public final String getComputationInfo()
    {
        return(this.computationInfo);
    }
    
    public final void setComputationInfo(String compInfo) 
    {
        this.computationInfo = compInfo;
        super.registerProperty( "COMPUTATIONINFO" );
    }

    public final String getBatch()
    {
        return(this.batch);
    }
    
    /* (non-Javadoc)
     * @see com.caldazo.sm.kqims.om.kqi.KQIValue#setBatch(java.lang.String)
     */
    public final void setBatch(String batchId) 
    {
        this.batch = batchId;
        super.registerProperty( "BATCH" );
    }
    
    public final Number getValue()
    {
        return(this.value);
    }
    
    public final void setValue( Number theValue )
    {
        this.value = theValue;
        super.registerProperty( "VALUE" );
    }
    
    public final KqiComponentValueList getComponentValues()
    {
        return(this.componentValues);
    }
    
    public final void setComponentValues( KqiComponentValueList kqiValueList )
    {
        this.componentValues = kqiValueList;
        super.registerProperty( "COMPONENTVALUES" );
    }
    
	/**
	 * No setter for this field is declared here, so it changes only through the base class's
	 * generic attribute setter, for example during readExternal.
	 */
	public final Integer getNumberOfSamples()
	{
	    return(this.numberOfSamples);
	}
	
	public final String getSnapshotKey()
	{
	    return(this.snapshotKey);
	}
	
	public final void setSnapshotKey(String theSnapshotKey)
	{
	    this.snapshotKey = theSnapshotKey;
	    registerProperty("SNAPSHOTKEY");
	}
	
	/* (non-Javadoc)
	 * @see com.caldazo.sm.kqims.om.kqi.KQIValue#getGI()
	 */
	public final String getGI() {
	    return(this.gi);
	}

	/* (non-Javadoc)
	 * @see com.caldazo.sm.kqims.om.kqi.KQIValue#setGI()
	 */
	public final void setGI(String theGi) {
	    this.gi = theGi;
        super.registerProperty( "GI" );
	}

	/* (non-Javadoc)
	 * @see com.caldazo.sm.kqims.om.kqi.KQIValue#getBreakdownResKey()
	 */
	public final String getBreakdownResKey() {
	    return(this.breakdownResKey);
	}
    
	/**
	 * 
	 * @param theBreakdownResKey
	 * @throws OMIllegalStateException
	 * @throws OMIllegalArgumentException if parsing the theBreakdownResKey fails.
	 */
    public final void setBreakdownResKey(String theBreakdownResKey)
        throws OMIllegalArgumentException, OMIllegalStateException
    {
        this.breakdownResKey = theBreakdownResKey;
        super.registerProperty( "BREAKDOWNRESKEY" );
        this.breakdownKey = (ResourceKey)decodeComplexAttributeValue(theBreakdownResKey, new ResourceKey());
        if (this.breakdownKey != null)
        {
            this.setBreakdownResKey_FK((String)this.breakdownKey.getPrimaryKey());
        }
    }
	
    /*
     * ### CODE BLOCK Overwritten base class methods ###
     */
    public final CTLogger getTraceAccess()
    {
        return( LoggingManager.getLogger(this.getClass()));
    }
    
    /**
     * Cached on the first call where both modelName and resourceName are set; later changes to
     * those names do not change the result. If the sum happens to be 0, it is recomputed on every
     * call.
     */
    public final int hashCode()
    {
        int returnValue = 0;
        
        if ((hashValue == 0) && (modelName != null) && 
            (resourceName != null)) {
            hashValue = modelName.hashCode()+resourceName.hashCode();
        }
        returnValue = hashValue;
        return( returnValue );
    }
    
    
   /*
     * Bean content data retrieval method (overwritten from BeanEntityBase class)
     */
    public final BeanPersistentContent.BeanData retrieveBeanAttributeData()
    {
        return(beanData);
    }
    
    
    /*
     * #######################################
     * Externalizable interface implementation
     * #######################################
     */
    
    /**
     * Writes one component (mandatory or optional) to the given stream. If
     * the component is not one of the standard types, the object gets serialized
     * itself and de-serialized at the other end. Note however that this
     * is highly non-portable if walks out of the
     * "package-and-state-and-version-independent" world, so maybe we should
     * reconsider what we keep and what we take out.
     *
     * @param obj the component value
     * @param type the type according to the definitions above
     * @param out the stream to where to write
     * @exception IOException
     *            if I/O errors occur
     */
    private void writeComponent(
            Object obj,
            int type,
            ObjectOutput out) throws IOException
    {
        switch(type)
        {
        case 2: // String
        	out.writeUTF((String)obj);
            break;
        case 3: // Integer
        	// Any Number is accepted and narrowed, so a Long of 5000000000 is written as intValue
        	// 705032704.
        	Number n = (Number)obj;
        	out.writeInt(n.intValue());
            break;
        case 4: // Date
        	Date d = (Date)obj;
        	out.writeLong(d.getTime());
            break;
        case 5: // Float
        	Number f = (Number)obj;
        	out.writeFloat(f.floatValue());
            break;
        case 6: // Double
        	Number dbl = (Number)obj;
        	out.writeDouble(dbl.doubleValue());
            break;
        case 1: // general object
        	out.writeObject(obj);
            break;
        default:
            break;
        }
        return;
    }
    
    /**
     * Reads one component (mandatory or optional) from the given stream.
     *
     * @param name the name of the component to set
     * @param type the type according to the definitions above
     * @param in the stream from which to read
     * @exception IOException
     *            if I/O errors occur
     * @exception ClassNotFoundException
     *            if a class is not found
     * @exception OMIllegalArgumentException
     *            if invalid arguments occur
     * @exception OMIllegalStateException
     *            if invalid object states occur
     */
    private void readComponent(
            String name,
            int type,
            ObjectInput in) throws IOException,
                         ClassNotFoundException,
                         OMIllegalArgumentException,
                         OMIllegalStateException
    {
        switch(type)
        {
        case 2: // String
        	String str = in.readUTF();
        	super.setAttributeValue(name, str);
            break;
        case 3: // Integer
            int i = in.readInt();
            super.setAttributeValue(name, new Integer(i));
            break;
        case 4: // Date
            long d = in.readLong();
            super.setAttributeValue(name, new Date(d));
            break;
        case 5: // Float
            float f = in.readFloat();
            super.setAttributeValue(name, new Float(f));
            break;
        case 6: // Double
            double dbl = in.readDouble();
            super.setAttributeValue(name, new Double(dbl));
            break;
        case 1: // general object
        	Object obj = in.readObject();
            super.setAttributeValue(name, obj);
            break;
        default:
            break;
        }
        return;
    }
    
    /*
     * #####################################################
     * Externalizable interface concrete method implemenations
     * #####################################################
     */
    
    public synchronized void writeExternal(ObjectOutput out) throws IOException
    {
        try {
            // write update/create flag
            out.writeBoolean(updateStatus);
            // write key (if set)
            KQIKey key = (KQIKey)getEntityKey();
            if (key == null)
            {
            	out.writeBoolean(false);
            } else
            {
            	out.writeBoolean(true);
            	key.writeExternal(out);
            }
            // write mandatory parameters
            for (int i = 0; i < KQIConstants.mandatoryFields.length; i++)
            {
            	if (updateStatus ? KQIConstants.mandatoryFields[i].update : KQIConstants.mandatoryFields[i].create)
            	{
                    Object obj = get(KQIConstants.mandatoryFields[i].name);
                    // A null value here cannot be encoded without breaking alignment, so the whole
                    // write fails.
                    if (obj == null)
                    {
                    	Object[] params = { KQIConstants.mandatoryFields[i].name };
                        getTraceAccess().error(61, params);
                        throw new IOException("Null mandatory field for KQI:"+entityKey+": "+KQIConstants.mandatoryFields[i].name);
                    }            		
                    writeComponent(obj, KQIConstants.mandatoryFields[i].type, out);
            	}
            }
            
            // write non-null optional fields.
            int nrOfValidOptional = 0;
            // First pass only counts the optional fields so the count byte can be written ahead of
            // them; the second pass must use the same condition or the reader will misread the
            // stream.
            for (int i = 0; i < KQIConstants.optionalFields.length; i++)
            {
            	if (
            		(updateStatus ? KQIConstants.optionalFields[i].update : KQIConstants.optionalFields[i].create) &&
            		(super.isPopulated(KQIConstants.optionalFields[i].name))
            	   )
            	{
                    Object obj = get(KQIConstants.optionalFields[i].name);
                    if (obj != null)
                    {
                    	nrOfValidOptional++;
                    }
            	}
            }
            // ..write number of non-null elements in the optionals to be written
            out.writeByte(nrOfValidOptional);
            if (nrOfValidOptional==0)
            {
            	return;
            }
            
            // at least 1 optional not null => write non-null optional fields.
            for (int i = 0; i < KQIConstants.optionalFields.length; i++)
            {
            	if (
                	(updateStatus ? KQIConstants.optionalFields[i].update : KQIConstants.optionalFields[i].create) &&
                	(super.isPopulated(KQIConstants.optionalFields[i].name)))
            	{
                    Object obj = get(KQIConstants.optionalFields[i].name);
                    if (obj != null)
                    {
                    	out.writeByte(i);
                    	writeComponent(obj, KQIConstants.optionalFields[i].type, out);
                    }
            	}
            }
        } catch (OMIllegalArgumentException ex)
        {
            this.getTraceAccess().error(ex);
            throw new IOException("Can't marshal KQI: "+ex.getMessage());
        } catch (OMIllegalStateException ex)
        {
            this.getTraceAccess().error(ex);
            throw new IOException("Can't marshal KQI: "+ex.getMessage());
        }
    }
    
    /**
     * Must read in exactly the order writeExternal wrote; values are applied through the base
     * class setters, not straight into the fields.
     */
    public synchronized void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        try {
            // read update flag
        	updateStatus = in.readBoolean();
            // read the primary key (if set)
            boolean exists = in.readBoolean();
            if (exists)
            {
            	KQIKey theKey = new KQIKey();
            	theKey.readExternal(in);

            	setEntityKey(theKey);
            }
            // read mandatory parameters
            for (int i = 0; i < KQIConstants.mandatoryFields.length; i++)
            {
                if (updateStatus ? KQIConstants.mandatoryFields[i].update : KQIConstants.mandatoryFields[i].create)
                {
                	readComponent(KQIConstants.mandatoryFields[i].name, KQIConstants.mandatoryFields[i].type, in);
                }
            }
            // read optional parameters
            int nrOfNotNullOptional = in.readByte();
            for (int i = 0; i < nrOfNotNullOptional; i++)
            {
            	// The index comes from the stream and picks the name and type from the optional
            	// table; it relies on both ends sharing the same KQIConstants tables.
            	int n = in.readByte();
            	readComponent(KQIConstants.optionalFields[n].name, KQIConstants.optionalFields[n].type, in);
            }
        } catch (OMIllegalArgumentException ex)
        {
            this.getTraceAccess().error(ex);
            throw new IOException("Can't unmarshal KQI: "+ex.getMessage());
        } catch (OMIllegalStateException ex)
        {
            this.getTraceAccess().error(ex);
            throw new IOException("Can't unmarshal KQI: "+ex.getMessage());
        }
    }
    
    // public no-arg constructor needed by externalization
    public KQIContent() throws OMIllegalArgumentException
    {
        super( myDescriptor );
    }
    
    /* (non-Javadoc)
     * Prepare the kqi content to be marshalled for update purposes
     *
     */
    public final void prepareForUpdate()
    {
    	this.updateStatus = true;
    }
    
    /* (non-Javadoc)
     * Prepare the kqi content to be marshalled for create purposes
     *
     */
    public final void prepareForNonUpdate()
    {
    	this.updateStatus = false;
    }
    
    /*
     * CODE BLOCK Entity descriptor class initialisation in the static constructor ###
     */
    static
    {
        // try to retrieve the hash value
        Object precompHash = BeanPersistentContent.loadPrecomputedHash((kqiContentClass==null?(kqiContentClass=loadClass("com.caldazo.sm.kqims.om.kqi.KQIContent")):kqiContentClass));
        // A missing precomputed hash is only reported on stderr and does not stop class loading.
        if (precompHash == null)
        {
            System.err.println("-- for Hash not found for "+(kqiContentClass==null?(kqiContentClass=loadClass("com.caldazo.sm.kqims.om.kqi.KQIContent")):kqiContentClass));
        }
        try
        {
            // load descriptor class
            myDescriptor = ( EntityDescriptor ) new KQIOmDescriptor();
        }
        catch (Exception ex)
        {
            // Rethrowing here makes class initialization fail, so later uses of the class get
            // NoClassDefFoundError.
            throw new IllegalStateException("Invalid descriptor class: "+ex);    // this exception will propagate to the first caller (same as any static initialization error)
        }
    }
    /*
     * #######################################
     * Public static helpful method(s)
     * #######################################
     */
        
    public static void main(String[] args)
    {
    }

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
		this.registerProperty("WEIGHT");
	}
	
    public final Integer getTimezone() {
        return timezone;
    }
    
    public final void setTimezone(Integer timezone) {
        this.timezone = timezone;
        registerProperty("TIMEZONE");
    }

	/**
	 * Loads a class by name, rethrowing a missing class as
	 * NoClassDefFoundError.
	 * @param x classname
	 * @return Class
	 */
    static Class loadClass(String x) {
    	try {
    		try {
    			return Class.forName(x);
    		} catch (ClassNotFoundException e) {
    			throw (NoClassDefFoundError)
    			new NoClassDefFoundError().initCause(e);
    		}
    	} catch (Throwable x2) {
    		throw sneakyThrow(x2);
    	}
    }
    /**
     * The unchecked cast to T lets a checked Throwable pass without a throws clause; the declared
     * RuntimeException return is never produced.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    	throw (T)t;
    }

}

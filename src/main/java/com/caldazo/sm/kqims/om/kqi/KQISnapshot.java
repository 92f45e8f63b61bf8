package com.caldazo.sm.kqims.om.kqi;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.sm.kqims.common.interfaces.KqiComponentValueList;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.Map;

/**
 * Value holder for one KQI snapshot. Every field except snapshotKey is transient, so the default
 * serialized form holds snapshotKey alone; the wire form is the one writeExternal builds. Most
 * EntityValue operations throw UnsupportedOperationException.
 */
public class KQISnapshot implements Externalizable {
	static final long serialVersionUID = -142033946516589604L;
	private transient String name = null;
	private transient String computationParams = null;
	private transient String componentKqis = null;
	private transient KqiComponentValueList componentValues = null;
	private transient String modelName = null;
	private transient String description = null;
	private transient String[] resourceName = null;
	private transient Integer[] resourceId;
	private transient String resourceType = null;
	private transient Integer statusInfo = null;
	private transient Date creationDate = null;
	private transient String creator = null;
	private transient Date slmComputeTime = null;
	private transient Date startTime = null;
	private transient Date endTime = null;
	private transient Number value = null;
	/**
	 * The only non-transient field. getPKUID returns it as the identifier.
	 */
	private String snapshotKey = null;
	private transient String serverId = null;
	private transient String additionalInfo = null;
	private transient String computationInfo = null;
	private transient String batch = null;
	private transient Integer conditionId = null;
	private transient String gi = null;
	private transient Float accuracy = null;
	private transient Double weight;
	private transient Integer timezone;
	private transient Integer rollupId;
	
	public KQISnapshot() {
	}
	
	/**
	 * @return Returns the accuracy.
	 */
	public Float getAccuracy() {
		return accuracy;
	}

	/**
	 * @return Returns the additionalInfo.
	 */
	public String getAdditionalInfo() {
		return additionalInfo;
	}

	/**
	 * @return Returns the batch.
	 */
	public String getBatch() {
		return batch;
	}

	/**
	 * @return Returns the componentKqis.
	 */
	public String getComponentKqis() {
		return componentKqis;
	}

	/**
	 * @return Returns the componentValues.
	 */
	public KqiComponentValueList getComponentValues() {
		return componentValues;
	}

	/**
	 * @return Returns the computationInfo.
	 */
	public String getComputationInfo() {
		return computationInfo;
	}

	/**
	 * @return Returns the computationParams.
	 */
	public String getComputationParams() {
		return computationParams;
	}

	/**
	* @return Returns the conditionId.
	*/
	public Integer getConditionId() {
		return conditionId;
	}

	/**
	 * @return Returns the creationDate.
	 */
	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * @return Returns the creator.
	 */
	public String getCreator() {
		return creator;
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return Returns the endTime.
	 */
	public Date getEndTime() {
		return endTime;
	}

	/**
	* @return Returns the gi.
	*/
	public String getGI() {
		return gi;
	}
	
	/**
	 * @return Returns the modelName.
	 */
	public String getModelName() {
		return modelName;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

    /**
     * The resId getters read resourceId directly: a NullPointerException if resourceId was never
     * set, and an ArrayIndexOutOfBoundsException if it has fewer than four entries.
     */
    public Integer getResId1() {
        return resourceId[0];
    }

    public Integer getResId2() {
        return resourceId[1];
    }

    public Integer getResId3() {
        return resourceId[2];
    }

    public Integer getResId4() {
        return resourceId[3];
    }

	/**
	 * @return Returns the resourceId.
	 */
	public Integer[] getResourceId() {
		return resourceId;
	}


	/**
	 * @return Returns the resourceName.
	 */
	public String[] getResourceName() {
		return resourceName;
	}


	/**
	 * @return Returns the resourceType.
	 */
	public String getResourceType() {
		return resourceType;
	}


	/**
	 * @return Returns the rollupId.
	 */
	public Integer getRollupId() {
		return rollupId;
	}


	/**
	 * @return Returns the serverId.
	 */
	public String getServerId() {
		return serverId;
	}


	/**
	 * @return Returns the slmComputeTime.
	 */
	public Date getSlmComputeTime() {
		return slmComputeTime;
	}


	/**
	 * @return Returns the snapshotKey.
	 */
	public String getSnapshotKey() {
		return snapshotKey;
	}


	/**
	 * @return Returns the startTime.
	 */
	public Date getStartTime() {
		return startTime;
	}


	/**
	 * @return Returns the statusInfo.
	 */
	public Integer getStatusInfo() {
		return statusInfo;
	}


	/**
	 * @return Returns the timezone.
	 */
	public Integer getTimezone() {
		return timezone;
	}


	/**
	 * @return Returns the value.
	 */
	public Number getValue() {
		return value;
	}


	/**
	 * @return Returns the weight.
	 */
	public Double getWeight() {
		return weight;
	}


	/**
	 * Throws, unlike prepareForUpdate, so a caller reaching this through KQIValue gets
	 * UnsupportedOperationException.
	 */
	public void prepareForNonUpdate() {
		throw new UnsupportedOperationException("KQISnapshot.prepareForNonUpdate");
	}


	public void prepareForUpdate() {
		
	}


	/**
	 * @param accuracy The accuracy to set.
	 */
	public void setAccuracy(Float accuracy) {
		this.accuracy = accuracy;
	}

	/**
	 * @param addInfo The additionalInfo to set.
	 */
	public void setAdditionalInfo(String addInfo) {
		additionalInfo = addInfo;
	}


	/**
	 * @param batchId The batch to set.
	 */
	public void setBatch(String batchId) {
		batch = batchId;
	}


	/**
	 * @param kqiList The componentKqis to set.
	 */
	public void setComponentKqis(String kqiList) {
		componentKqis = kqiList;
	}


	/**
	 * @param kqiValueList The componentValues to set.
	 */
	public void setComponentValues(KqiComponentValueList kqiValueList) {
		componentValues = kqiValueList;
	}


	/**
	 * @param compInfo The computationInfo to set.
	 */
	public void setComputationInfo(String compInfo) {
		computationInfo = compInfo;
	}


	/**
	 * @param kqiComputationParams The computationParams to set.
	 */
	public void setComputationParams(String kqiComputationParams) {
		computationParams = kqiComputationParams;
	}


	/**
	* @param conditionId The conditionId to set.
	*/
	public void setConditionId(Integer conditionId) {
		this.conditionId = conditionId;
	}
	

	/**
	 * @param creationDate The creationDate to set.
	 */
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}


	/**
	 * @param creator The creator to set.
	 */
	public void setCreator(String creator) {
		this.creator = creator;
	}


	/**
	 * @param kqiDescription The description to set.
	 */
	public void setDescription(String kqiDescription) {
		description = kqiDescription;
	}


	/**
	 * @param endTime The endTime to set.
	 */
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}


	/**
	* @param gi The gi to set.
	*/
	public void setGI(String gi) {
		this.gi = gi;
	}


	/**
	 * @param modelName The modelName to set.
	 */
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}


	/**
	 * @param kqiName The name to set.
	 */
	public void setName(String kqiName) {
		name = kqiName;
	}

	/**
	 * The resId setters all throw; resource ids can only be set together through setResourceId.
	 */
	public void setResId1(Integer resId1) {
		throw new UnsupportedOperationException("KQISnapshot.setResId1");
	}

	public void setResId2(Integer resId2) {
		throw new UnsupportedOperationException("KQISnapshot.setResId2");
	}

	public void setResId3(Integer resId3) {
		throw new UnsupportedOperationException("KQISnapshot.setResId3");
	}

	public void setResId4(Integer resId4) {
		throw new UnsupportedOperationException("KQISnapshot.setResId4");
	}

	/**
	 * @param resourceId The resourceId to set.
	 */
	public void setResourceId(Integer[] resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * @param resourceName The resourceName to set.
	 * @throws OMIllegalStateException
	 */
	public void setResourceName(String[] resourceName) throws OMIllegalStateException {
		this.resourceName = resourceName;
	}


	/**
	 * @param resourceType The resourceType to set.
	 */
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}


	/**
	 * @param rollupId The rollupId to set.
	 */
	public void setRollupId(Integer rollupId) {
		this.rollupId = rollupId;
	}


	/**
	 * @param serverId The serverId to set.
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}


	/**
	 * @param slmComputeTime The slmComputeTime to set.
	 */
	public void setSlmComputeTime(Date slmComputeTime) {
		this.slmComputeTime = slmComputeTime;
	}


	/**
	 * @param snapshotKey The snapshotKey to set.
	 */
	public void setSnapshotKey(String snapshotKey) {
		this.snapshotKey = snapshotKey;
	}


	/**
	 * @param startTime The startTime to set.
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}


	/**
	 * @param kqiStatusInfo The statusInfo to set.
	 */
	public void setStatusInfo(Integer kqiStatusInfo) {
		statusInfo = kqiStatusInfo;
	}


	/**
	 * @param timezone The timezone to set.
	 */
	public void setTimezone(Integer timezone) {
		this.timezone = timezone;
	}


	/**
	 * @param value The value to set.
	 */
	public void setValue(Number value) {
		this.value = value;
	}


	/**
	 * @param weight The weight to set.
	 */
	public void setWeight(Double weight) {
		this.weight = weight;
	}


	public String getEntityType() throws OMIllegalStateException {
		return "KQI";
	}
	
	public EntityDescriptor getEntityDescriptor() {
		throw new UnsupportedOperationException("KQISnapshot.getEntityDescriptor");
	}

	/**
	 * Returns null rather than throwing, so callers must handle a missing key themselves.
	 */
	public EntityKey getEntityKey() {
		return null;
	}

	public long getLastUpdateVersionNumber() throws OMIllegalStateException {
		return 0;
	}

	public void merge(EntityValue mergeInstance) {
		throw new UnsupportedOperationException("KQISnapshot.merge");
	}

	public void setEntityKey(EntityKey key) {
		throw new UnsupportedOperationException("KQISnapshot.setEntityKey");
	}

	public void setLastUpdateVersionNumber(long lastUpdateNumber) {
		throw new UnsupportedOperationException("KQISnapshot.setLastUpdateVersionNumber");
	}

	public Map getAllPopulatedAttributes() {
		throw new UnsupportedOperationException("KQISnapshot.getAllPopulatedAttributes");
	}

	public Object getAttributeValue(String attributeName) {
		throw new UnsupportedOperationException("KQISnapshot.getAttributeValue");
	}

	public Map getAttributeValues(String[] attributeNames) {
		throw new UnsupportedOperationException("KQISnapshot.getAttributeValues");
	}

	public String[] getPopulatedAttributeNames() {
		throw new UnsupportedOperationException("KQISnapshot.getAttributeNames");
	}

	public boolean isFullyPopulated() {
		throw new UnsupportedOperationException("KQISnapshot.isFullyPopulated");
	}

	public boolean isPopulated(String attributeName) {
		throw new UnsupportedOperationException("KQISnapshot.isPopulated");
	}

	public void setAttributeValue(String attributeName, Object value) {
		throw new UnsupportedOperationException("KQISnapshot.setAttributeValue");
	}

	public void setAttributeValues(Map attributeNamesAndValuePairs) {
        throw new UnsupportedOperationException("KQISnapshot.setAttributeValues");
    }

	public void unpopulateAllAttributes() {
		throw new UnsupportedOperationException("KQISnapshot.unpopulateAllAttributes");
	}

	public void unpopulateAttribute(String attributeName) {
		throw new UnsupportedOperationException("KQISnapshot.unpopulateAttribute");
	}
	
	
	 /**
	  * Reads exactly the layout writeExternal produces, in the same order. Any change to one side
	  * must be mirrored in the other.
	  */
	 public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int sz;
		 // two leading control flags, not used by snapshots
		 in.readBoolean();
		 in.readBoolean();
		 // The resourceName count is always present. There is no null flag here, unlike
		 // resourceId.
		 sz = in.readInt();
		 resourceName = new String[sz];
		 for (int i = 0; i < sz; i++) {
			 resourceName[i] = in.readUTF();
		 }
		 // False means resourceId was null when written and stays unset (null) here.
		 boolean test = in.readBoolean();
		 if (test) {
			sz = in.readInt();
			resourceId = new Integer[sz];
			for (int i = 0; i < sz; i++) {
					resourceId[i] = in.readInt();
			}
		 }
		 
		  
		 name = in.readUTF();
		 modelName = in.readUTF();
		 // rollupId is written unconditionally, so it always comes back non-null.
		 rollupId = in.readInt();
		 // The three dates are carried as epoch milliseconds and are rebuilt as new Date objects.
		 startTime = new Date(in.readLong());
		 endTime = new Date(in.readLong());
		 slmComputeTime = new Date(in.readLong());

		 accuracy = in.readFloat();
		 value = (Number) in.readObject();
		 
		 // A one-byte count of code/value pairs follows. The writer emits at most eight of them,
		 // one per optional field.
		 sz = in.readByte();
		 for (int i = 0; i < sz; i++) {
			 int code = in.readByte();
			 
			 // Codes 0 to 7 match the codes writeExternal uses. An unknown code aborts the read,
			 // because its payload length cannot be known.
			 switch (code) {
			 	case 0:
			 		additionalInfo = in.readUTF();
			 		break;
			 	case 1:
			 		batch = in.readUTF();
			 		break;
			 	case 2:
			 		componentValues = (KqiComponentValueList) in.readObject();
			 		break;
			 	case 3:
			 		snapshotKey = in.readUTF();
			 		break;
			 	case 4:
			 		resourceType = in.readUTF();
			 		break;
			 	case 5:
			 		gi = in.readUTF();
			 		break;
			 	case 6:
			 		timezone = in.readInt();
			 		break;
			 	case 7:
			 		weight = in.readDouble();
			 		break;
			 	default:
			 		 throw new IOException("KQISnapshot: illegal state in encoding: "+code);		 		
			 }
		 }
		 
    }


    /**
     * The mandatory fields are written without null checks. A null resourceName, name, modelName,
     * rollupId, startTime, endTime, slmComputeTime or accuracy throws a NullPointerException.
     * writeUTF also rejects strings longer than 65535 encoded bytes.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
    	// These two flags are read back and discarded by readExternal.
    	out.writeBoolean(true); 
    	out.writeBoolean(false);
    	out.writeInt(resourceName.length);
		for (int i = 0; i < resourceName.length; i++) {
			out.writeUTF(resourceName[i]);
		}

		// A presence flag comes before the array, so a null resourceId round-trips as null. Each
		// element is unboxed, so a null element throws.
		if (resourceId != null) {
			out.writeBoolean(true);
			out.writeInt(resourceId.length);
			for (int i = 0; i < resourceId.length; i++) {
				out.writeInt(resourceId[i]);
			}
		} else {
			out.writeBoolean(false);
		}

		
		out.writeUTF(name);
		out.writeUTF(modelName);
		out.writeInt(rollupId);
		
		out.writeLong(startTime.getTime());
		out.writeLong(endTime.getTime());
		out.writeLong(slmComputeTime.getTime());
		out.writeFloat(accuracy);
		out.writeObject(value);
		
		
		// The count has to be known before any pair is written, because the reader loops exactly
		// that many times. Each null check here must match the write block below.
		int z = 0; //check how many optional attributes to write
		if(additionalInfo != null){
			z ++;
		}
		if(batch != null){
			z ++;
		}
		if(componentValues != null){
			z ++;
		}
		if(snapshotKey != null){
			z ++;
		}
		if(resourceType != null){
			z ++;
		}
		if(gi != null){
			z ++;
		}
		if(timezone != null){
			z ++;
		}
		if(weight != null){
			z ++;
		}


		// Written as a single byte. With all eight optional fields set, z is 8.
		out.writeByte(z); //z code/value pairs follow
		if(z==0){
			return;
		}

		 
		// Each optional field is written as a code byte followed by its value. The reader accepts
		// the pairs in any order, but the codes must stay fixed.
		if(additionalInfo != null){
			out.writeByte(0); 
			out.writeUTF(additionalInfo);
		}
		
		if(batch != null){
			out.writeByte(1);
			out.writeUTF(batch);
		}

		if(componentValues != null){
			out.writeByte(2);
			out.writeObject(componentValues);
		}

		if(snapshotKey != null){
			out.writeByte(3);
			out.writeUTF(snapshotKey);
		}

		if(resourceType != null){
			out.writeByte(4);
			out.writeUTF(resourceType);
		}

		if(gi != null){
			out.writeByte(5);
			out.writeUTF(gi);
		}

		if(timezone != null){
			out.writeByte(6);
			out.writeInt(timezone);
		}
		 		
		if(weight != null){
			out.writeByte(7);
			out.writeDouble(weight);
		}


		
    }
    

    @Override
    public Object clone() {
		throw new UnsupportedOperationException("KQISnapshot.clone");
	}

	/**
	 * The snapshot key doubles as the unique identifier and may be null.
	 */
	public String getPKUID() {
		return snapshotKey;
	}
}

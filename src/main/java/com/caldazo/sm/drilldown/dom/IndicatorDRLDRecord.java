/*
 * Holds one drilldown row, as built by DrilldownValueIterator.getNext, and moves it between
 * processes through Externalizable rather than default serialization. writeExternal and
 * readExternal must keep the same field order: the two keys, a resource count with interleaved id
 * and name pairs, value, weight, accuracy, the start, end and calculation times, model name,
 * indicator type, rollup id and timezone. On the way out, nulls are replaced by fixed defaults, so
 * a round trip does not always restore the original values. The generic EntityValue methods do
 * nothing or return null, false or 0, so only the typed getters and setters hold data.
 */
package com.caldazo.sm.drilldown.dom;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.reflection.EntityDescriptor;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.Map;

public class IndicatorDRLDRecord implements IndicatorDRLDNodeValue, Externalizable {
    
    /**
     * Externalizable classes still have this value compared when a stream is read, so the writing
     * and reading sides must agree on it.
     */
    private static final long serialVersionUID = -4407636515150068118L;
    /**
     * Typed Object, but after readExternal both keys are Strings, because writeExternal sends them
     * through toString.
     */
    private Object snapshotKey;
    private Object parent_SnapshotKey;
    /**
     * resourceIds and resourceNames are parallel arrays; writeExternal walks resourceNames using
     * the length of resourceIds.
     */
    private Integer[] resourceIds;
    private String[] resourceNames;
    private Double value;
    private Date calculationTime;
    private String modelName;
    private Integer indicatorType;
    private Date endTime;
    private Date startTime;
    private Float accuracy;
    private Double weight;
    private Integer timezone;
    private Integer rollupid;
    
    public IndicatorDRLDRecord() {
    	// public zero-arg constructor required by Externalizable
    }
    
    public Object getSnapshotKey() {
        return this.snapshotKey;
    }
    public void setSnapshotKey(Object snapshotKey) {
        this.snapshotKey = snapshotKey;
    }
    /**
     * @return Returns the parent_SnapshotKey.
     */
    public Object getParent_SnapshotKey() {
        return parent_SnapshotKey;
    }
    /**
     * @param parent_SnapshotKey
     *            The parent_SnapshotKey to set.
     */
    public void setParent_SnapshotKey(Object parent_SnapshotKey) {
        this.parent_SnapshotKey = parent_SnapshotKey;
    }
    public Integer[] getResourceIds() {
        return this.resourceIds;
    }
    public void setResourceIds(Integer[] resourceIds) {
        this.resourceIds = resourceIds;
    }
    public String[] getResourceNames() {
        return this.resourceNames;
    }
    public void setResourceNames(String[] resourceNames) {
        this.resourceNames = resourceNames;
    }
    public Double getValue() {
        return this.value;
    }
    public void setValue(Double value) {
        this.value = value;
    }
    public Date getCalculationTime() {
        return this.calculationTime;
    }
    public void setCalculationTime(Date calculationTime) {
        this.calculationTime = calculationTime;
    }
    public String getModelName() {
        return this.modelName;
    }
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
    public Integer getIndicatorType() {
        return indicatorType;
    }
    public void setIndicatorType(Integer indicatorType) {
        this.indicatorType = indicatorType;
    }
    public Date getEndTime() {
        return endTime;
    }
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
    public Date getStartTime() {
        return startTime;
    }
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
    
    public Float getAccuracy() {
        return this.accuracy;
    }
    
    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }
    public Double getWeight() {
        return this.weight;
    }
    public void setWeight(Double weight) {
        this.weight = weight;
    }
    
    
    public Integer getTimezone() {
        return timezone;
    }

    
    public void setTimezone(Integer timezone) {
        this.timezone = timezone;
    }
    
    public Integer getRollupid() {
        return this.rollupid;
    }
    
    public void setRollupid(Integer rollupid) {
        this.rollupid = rollupid;
    }
    /**
     * The entity methods from here to unpopulateAttribute are inert: getters return null, false or
     * 0, and setters and merge discard their input.
     */
    public EntityDescriptor getEntityDescriptor() {
        return null;
    }
    public EntityKey getEntityKey() {
        return null;
    }
    public String getEntityType() {
        return null;
    }
    public long getLastUpdateVersionNumber() {
        return 0;
    }
    public void merge(EntityValue mergeInstance) {
    }
    public void setEntityKey(EntityKey key) {
    }
    public void setLastUpdateVersionNumber(long lastUpdateNumber) {
    }
    public Map getAllPopulatedAttributes() {
        return null;
    }
    public Object getAttributeValue(String attributeName) {
        return null;
    }
    public Map getAttributeValues(String[] attributeNames) {
        return null;
    }
    public String[] getPopulatedAttributeNames() {
        return null;
    }
    public boolean isFullyPopulated() {
        return false;
    }
    public boolean isPopulated(String attributeName) {
        return false;
    }
    public void setAttributeValue(String attributeName, Object value) {
    }
    public void setAttributeValues(Map attributeNamesAndValuePairs) {
    }
    public void unpopulateAllAttributes() {
    }
    public void unpopulateAttribute(String attributeName) {
    }
    /**
     * Object.clone makes a shallow copy, so a clone shares the resource arrays and Date objects;
     * any failure is swallowed and null is returned.
     */
    public Object clone() {
	try {
	    return super.clone();
	} catch (Exception ex) {
	    // ignore
	}
	return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
	// A null key was written as an empty string, so it reads back as an empty string, not null.
	snapshotKey = in.readUTF();
	parent_SnapshotKey = in.readUTF();
	int sz = in.readInt();
	// A count of 0 stands for null arrays, so an empty array that was written out also reads back
	// as null.
	if (sz == 0) {
	    resourceIds = null;
	    resourceNames = null;
	} else {
	    resourceIds = new Integer[sz];
	    resourceNames = new String[sz];
	    for (int i = 0; i < resourceIds.length; i++) {
		// Each id is read before its name, matching the interleaved order that writeExternal uses.
		resourceIds[i] = in.readInt();
		resourceNames[i] = in.readUTF();
	    }
	}
	
	// Primitives are read back into boxed fields, so a value or weight that was null arrives as
	// 0.0 or 1.0, not null.
	value = in.readDouble();
	weight = in.readDouble();
	accuracy = in.readFloat();
	// A null time was written as 0, so it reads back as a Date at the epoch rather than null.
	startTime = new Date(in.readLong());
	endTime = new Date(in.readLong());
	calculationTime = new Date(in.readLong());
	modelName = in.readUTF();
	indicatorType = in.readInt();
	rollupid = in.readInt();
	int tz = in.readInt();
	// On the unset marker, timezone stays null, because Externalizable builds the object through
	// the no-arg constructor before this method runs.
	if (tz != Integer.MAX_VALUE)
	    timezone = tz;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException {
	// writeUTF throws UTFDataFormatException for a string whose encoded form exceeds 65535 bytes;
	// this applies to the keys, the resource names and the model name.
	out.writeUTF(snapshotKey == null ? "" : snapshotKey.toString());
	out.writeUTF(parent_SnapshotKey == null ? "" : parent_SnapshotKey.toString());
	if (resourceIds == null)
	    out.writeInt(0);
	else {
	    out.writeInt(resourceIds.length);
	    for (int i = 0; i < resourceIds.length; i++) {
		// Every resourceIds element must be non-null, and resourceNames must be at least as long
		// as resourceIds, or the write throws.
		out.writeInt(resourceIds[i].intValue());
		out.writeUTF(resourceNames[i] == null ? "" : resourceNames[i]);
	    }
	}
	
	out.writeDouble(value == null ? 0.0 : value.doubleValue());
	// A null weight goes out as 1.0, the same default getNext gives a NULL weight column; a null
	// accuracy goes out as 100.
	out.writeDouble(weight == null ? 1.0 : weight.doubleValue());
	out.writeFloat(accuracy == null ? 100 : accuracy.floatValue());
	out.writeLong(startTime == null ? 0 : startTime.getTime());
	out.writeLong(endTime == null ? 0 : endTime.getTime());
	out.writeLong(calculationTime == null ? 0 : calculationTime.getTime());
	out.writeUTF(modelName == null ? "" : modelName);
	out.writeInt(indicatorType == null ? 0 : indicatorType.intValue());
	out.writeInt(rollupid == null ? 0 : rollupid.intValue());
	// Integer.MAX_VALUE marks an unset timezone
	out.writeInt(timezone == null ? Integer.MAX_VALUE : timezone.intValue());
    }
}

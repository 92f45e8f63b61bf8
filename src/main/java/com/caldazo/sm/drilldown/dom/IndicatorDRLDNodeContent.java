package com.caldazo.sm.drilldown.dom;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.persist.util.BeanPersistentContent;
import com.caldazo.sm.drilldown.om.common.GenericEntityValue;

import java.util.Date;

/**
 * Drilldown node value: typed fields plus property registration in GenericEntityValue, with four
 * fixed resource slots.
 */
public class IndicatorDRLDNodeContent
    extends GenericEntityValue
    implements IndicatorDRLDNodeValue 
{

    static final long serialVersionUID = -2377917273889085350L;
    Object snapshotKey;

    Object rpkqiKey;

    Object parentSnapshotKey;
    /**
     * Fixed four slots filled by setResId1..4; setResourceIds may replace the array with one of
     * any length.
     */
    Integer resourceIds[] = new Integer[4];

    String  resourceNames[] = new String[4];

    Double value;
    Date calculationTime;
    String modelName;
    Integer indicatorType;
    Date endTime;
    Date startTime;
    Float accuracy;
    int hashCode;
    Double weight;
    Integer timezone;
    Integer rollupid;

    /**
     * Bean attribute list built once per class and shared by every instance.
     */
    static BeanPersistentContent.BeanData beanData = BeanPersistentContent
        .buildBeanAttributeList(IndicatorDRLDNodeContent.class);

    /**
     * Returns IndicatorDRLDNodeContent bean data.
     */
    public static BeanPersistentContent.BeanData findBeanData() {
        return beanData;
    }

    public IndicatorDRLDNodeContent(
        EntityDescriptor entityDescriptor)
        throws OMIllegalArgumentException {

        super(entityDescriptor);
    }

    public Object getSnapshotKey() {
        // Both setters register SNAPSHOTKEY, so the field tells which key was set: rpkqiKey is
        // returned when only setRP_KQI_ID assigned a key.
        if (snapshotKey == null) {
            return (rpkqiKey);            
        }
        else {
            return (snapshotKey);
        }
    }

    public Object getRP_KQI_ID() {
    	return (rpkqiKey);
    }
    

    public void setSnapshotKey(Object snapshotKey)
        throws OMIllegalArgumentException {

        // Null is rejected, and the property is registered only after the value has been stored.
        if (snapshotKey == null) {
            CTLogger traceAccess = getTraceAccess();
            throw new OMIllegalArgumentException(traceAccess
                .error(3));
        }
        this.snapshotKey = snapshotKey;
        super.registerProperty(IndicatorDRLDNodeConstants.SNAPSHOTKEY);
    }
    
    public void setRP_KQI_ID(Object snapshotKey)
    	throws OMIllegalArgumentException {
    	
    	if (snapshotKey == null) {
    		CTLogger traceAccess = getTraceAccess();
    		throw new OMIllegalArgumentException(traceAccess.error(3));
    	}
    	
    	// Stores into rpkqiKey but registers it under the SNAPSHOTKEY property name.
    	this.rpkqiKey = snapshotKey;
    	super.registerProperty(IndicatorDRLDNodeConstants.SNAPSHOTKEY);
    }
    

    public Object getParent_SnapshotKey() {
        return parentSnapshotKey;
    }

    public void setParent_SnapshotKey(Object parentSnapshotKey)
        throws OMIllegalArgumentException {

        if (parentSnapshotKey == null) {
            CTLogger traceAccess = getTraceAccess();
            throw new OMIllegalArgumentException(traceAccess
                .error(4));
        }

        this.parentSnapshotKey = parentSnapshotKey;
        super.registerProperty(IndicatorDRLDNodeConstants.PARENT_SNAPSHOTKEY);

    }

    /**
     * Returns the resource names that are set, skipping null entries.
     */
    public String[] getResourceNames() {
    	// Two passes: count the non-null names first, then copy them, so the result keeps slot
    	// order without gaps.
    	int k =0;
    	for (int i =0; i<resourceNames.length; i++) {
    		if (resourceNames[i] != null) k++;
    		
    	}
    	String[] properResourceNames = new String[k]; 
    	k = 0;
    	for (int i =0; i<resourceNames.length; i++) {
    		if (resourceNames[i] != null){
    			properResourceNames[k] = resourceNames[i];
	    		k++;
	    	}
    	}
    	return properResourceNames;
    }

    /**
     * <BR>Define property 'resourceNames' as null-restricted.
     * <BR>Define property type as String[].
     */

    public void setResourceNames(String[] resourceNames)
        throws OMIllegalArgumentException {
        // Null or empty arrays are rejected; the array replaces the four slots by reference.
        if (resourceNames == null || resourceNames.length == 0) {
            CTLogger traceAccess = getTraceAccess();
            throw new OMIllegalArgumentException(traceAccess
                .error(17));
        }

        this.resourceNames = resourceNames;
        super.registerProperty("RESOURCENAME");
    }

    /**
     * Getter for property valueAttribute.
     * @return Value of property valueAttribute.
     */
    public Double getValue() {
        return value;
    }

    /**
     * <BR>Define property 'valueAttribute' as null-restricted.
     * <BR>Define property type as Double.
     */

    public void setValue(Double value) throws OMIllegalArgumentException {
        if (value == null) {
            CTLogger traceAccess = getTraceAccess();
            throw new OMIllegalArgumentException(traceAccess
                .error(15));
        }

        this.value = value;
        super.registerProperty("VALUE");
    }

    /**
     * Getter for property calculationTimeAttribute.
     * @return Value of property calculationTimeAttribute.
     */
    public Date getCalculationTime() {
        return calculationTime;
    }

    /**
     * <BR>Define property 'calculationTimeAttribute' as null-restricted.
     * <BR>Define property type as Date.
     */

    public void setCalculationTime(Date calculationTime)
        throws OMIllegalArgumentException {
        if (calculationTime == null) {
            CTLogger traceAccess = getTraceAccess();
            throw new OMIllegalArgumentException(traceAccess
                .error(26));
        }

        this.calculationTime = calculationTime;
        super.registerProperty(IndicatorDRLDNodeConstants.CALCULATION_TIME);
    }

    /**
     * Getter for property modelNameAttribute.
     * @return Value of property modelNameAttribute.
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * <BR>Define property 'modelNameAttribute' as null-restricted.
     * <BR>Define property type as String.
     */

    public void setModelName(String modelName) throws OMIllegalArgumentException {
        // Both null and empty names are rejected.
        if (modelName == null || modelName.length() == 0) {
            CTLogger traceAccess = getTraceAccess();
            throw new OMIllegalArgumentException(traceAccess
                .error(18));
        }

        this.modelName = modelName;
        super.registerProperty("MODELNAME");
    }

    /**
     * Getter for property indicatorTypeAttribute.
     * @return Value of property indicatorTypeAttribute.
     */
    public Integer getIndicatorType() {
        return indicatorType;
    }

    /**
     * <BR>Define property 'indicatorTypeAttribute' as null-restricted.
     * <BR>Define property type as Integer.
     */

    public void setIndicatorType(Integer indicatorType)
        throws OMIllegalArgumentException {
        if (indicatorType == null) {
            CTLogger traceAccess = getTraceAccess();
            throw new OMIllegalArgumentException(traceAccess
                .error(27));
        }

        this.indicatorType = indicatorType;
        super.registerProperty(IndicatorDRLDNodeConstants.INDICATOR_TYPE);
    }

    /**
     * Getter for property endTimeAttribute.
     * @return Value of property endTimeAttribute.
     */
    public Date getEndTime() {
        return endTime;
    }

    /**
     * <BR>Define property 'endTimeAttribute' as null-restricted.
     * <BR>Define property type as Date.
     */

    public void setEndTime(Date endTime) throws OMIllegalArgumentException {
        if (endTime == null) {
            CTLogger traceAccess = getTraceAccess();
            throw new OMIllegalArgumentException(traceAccess
                .error(28));
        }

        this.endTime = endTime;
        super.registerProperty(IndicatorDRLDNodeConstants.END_TIME);
    }

    /**
     * Getter for property startTimeAttribute.
     * @return Value of property startTimeAttribute.
     */
    public Date getStartTime() {
        return startTime;
    }
 
    /**
     * Weight, timezone and rollupid accept null.
     */
    public Double getWeight(){
      return weight;
    }

    public void setWeight(Double weight) {
      this.weight = weight ;
      super.registerProperty("WEIGHT");
    } 
	
	 public Integer getTimezone(){
      return timezone;
    }

    public void setTimezone(Integer timezone) {
      this.timezone = timezone ;
      super.registerProperty("TIMEZONE");
    } 

    /**
     * <BR>Define property 'startTimeAttribute' as null-restricted.
     * <BR>Define property type as Date.
     */

    public void setStartTime(Date startTime)
        throws OMIllegalArgumentException {
        if (startTime == null) {
            CTLogger traceAccess = getTraceAccess();
            throw new OMIllegalArgumentException(traceAccess
                .error(29));
        }

        this.startTime = startTime;
        super.registerProperty(IndicatorDRLDNodeConstants.START_TIME);
    }

    /**
     * Getter for property accuracyAttribute.
     * @return Value of property accuracyAttribute.
     */
    public Float getAccuracy() {
        return accuracy;
    }

    /**
     * <BR>Define property 'accuracyAttribute' as null-restricted.
     * <BR>Define property type as Float.
     */

    public void setAccuracy(Float accuracy) throws OMIllegalArgumentException {
        if (accuracy == null) {
            CTLogger traceAccess = getTraceAccess();
            throw new OMIllegalArgumentException(traceAccess
                .error(31));
        }

        this.accuracy = accuracy;
        super.registerProperty(IndicatorDRLDNodeConstants.ACCURACY);
    }
    
    public Integer getRollupid() {
      return rollupid;
    }

    public void setRollupid(Integer rollupid) {
      this.rollupid = rollupid ;
      super.registerProperty("ROLLUPID");
    }

    /**
     * @return Returns the resource ids that are set, skipping null entries.
     */
    public Integer[] getResourceIds() {
        // Like getResourceNames, returns the non-null ids in order, e.g. slots {5,null,7,null}
        // give {5,7}.
        int k =0;
    	for (int i =0; i<resourceIds.length; i++) {
    		if (resourceIds[i] != null) k++;
    		
    	}
    	Integer[] properResourceIds = new Integer[k]; 
    	k = 0;
    	for (int i =0; i<resourceIds.length; i++) {
    		if (resourceIds[i] != null){
    			properResourceIds[k] = resourceIds[i];
    			k++;
    		}
    	}
    	
    	return properResourceIds;
    }
    
    /**
     * No null check: a null array makes getResourceIds and the setResIdN/getResIdN accessors throw
     * NullPointerException.
     */
    public void setResourceIds(Integer[] resourceIds) {
    	this.resourceIds = resourceIds;
    	for (int i = 1; i <= Math.min(4, resourceIds.length); i++) {
    		super.registerProperty("RESID" + i);
    	}
    }

    /**
     * @param resname The resName1 to set.
     */
    public void setResName1(String resname) {
        // Writes into the current array, so this fails if setResourceNames installed a shorter
        // array.
        this.resourceNames[0] = resname;
        super.registerProperty("RESNAME1");
    }

    /**
     * @param resname The resName2 to set.
     */
    public void setResName2(String resname) {
        this.resourceNames[1] = resname;
        super.registerProperty("RESNAME2");
    }
    
    /**
     * @param resname The resName3 to set.
     */
    public void setResName3(String resname) {
        this.resourceNames[2] = resname;
        super.registerProperty("RESNAME3");
    }
    
    /**
     * @param resname The resName4 to set.
     */
    public void setResName4(String resname) {
        this.resourceNames[3]= resname;
        super.registerProperty("RESNAME4");
    }

    /**
     * @return Returns the resName1.
     */
    public String getResName1() {
        return resourceNames[0];
    }
    
    /**
     * @return Returns the resName2.
     */
    public String getResName2() {
        return resourceNames[1];
    }
    
    /**
     * @return Returns the resName3.
     */
    public String getResName3() {
        return resourceNames[2];
    }
    
    /**
     * @return Returns the resName4.
     */
    public String getResName4() {
        return resourceNames[3];
    }
    
    
	
	
    /**
     * @param resId1 The resId1 to set.
     */
    public void setResId1(Integer resId1) {
        this.resourceIds[0] = resId1;
        super.registerProperty("RESID1");
    }
    
    
    /**
     * @param resId2 The resId2 to set.
     */
    public void setResId2(Integer resId2) {
        this.resourceIds[1] = resId2;
        super.registerProperty("RESID2");
    }
    
    
    /**
     * @param resId3 The resId3 to set.
     */
    public void setResId3(Integer resId3) {
        this.resourceIds[2] = resId3;
        super.registerProperty("RESID3");
    }
    
    
    /**
     * @param resId4 The resId4 to set.
     */
    public void setResId4(Integer resId4) {
        this.resourceIds[3] = resId4;
        super.registerProperty("RESID4");
    }
    
    /**
     * @return Returns the resId1.
     */
    public Integer getResId1() {
        return resourceIds[0];
    }
    
    
    /**
     * @return Returns the resId2.
     */
    public Integer getResId2() {
        return resourceIds[1];
    }
    
    
    /**
     * @return Returns the resId3.
     */
    public Integer getResId3() {
        return resourceIds[2];
    }
    
    
    /**
	 * @return Returns the resId4.
	 */
	public Integer getResId4() {
	    return resourceIds[3];
	}
    
    /**
     * <BR>Gets text view of business object.
     */
    public String toString() {
        CTStringBuffer sbf = new CTStringBuffer();
        sbf.append("Entity Key : ");
        sbf.append(entityKey);
        sbf.append(" Values : ");
        sbf.append(super.toString());
        return sbf.toString();
    }

    protected Object getAttribute(String attributeName)
        throws OMIllegalStateException {
        // Reading an attribute that was never registered is an error, not a null.
        if (!super.containsProperty(attributeName)) {
            CTLogger traceAccess = getTraceAccess();
            Object[] args = new Object[] {
                attributeName
            };
            throw new OMIllegalStateException(traceAccess
                .error(5, args));
        }
        return super.get(attributeName);
    }

    public CTLogger getTraceAccess() {
        return LoggingManager.getLogger(this.getClass());
    }
    
    public int hashCode(){
    	
    	// Cached on first call. It stays 0 and is recomputed until modelName is set, and
    	// resourceNames contributes its identity hash, not its contents.
    	if (hashCode == 0) {
    		//only do this once
    		if(modelName!=null && resourceNames!=null){
    			hashCode = modelName.hashCode() + resourceNames.hashCode();
    		}
    	}
    	return hashCode;
    }


    /**
     * Returns bean data of the IndicatorDRLDNodeContent.
     */
    public BeanPersistentContent.BeanData retrieveBeanAttributeData() {
      return beanData;
    }
    
}

/*
 * Holds one drilldown record that links an input snapshot to the key of the aggregate it fed.
 * GroupSubscriber fills it through setters, and the getters read it back. Resource ids and names
 * are flattened into four columns, start and end times come from the batch's time interval, and
 * accuracy stays 100 until it is set.
 */
package com.caldazo.sm.sqm.rollup;

import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.batch.BatchData;

import java.util.Date;

/**
 * Data class for drilldown
 */
public class RollupDrilldownSnapshot {
	
	/**
	 * Key of this record, fixed at construction.
	 */
	private final String pkuid;
	private int rollupId;
	/**
	 * Integer timezone id, copied from the input snapshot.
	 */
	private java.lang.Integer tz;  
	private Double value;        
	private Double weight;       
	private String snapshotKey;     
	/**
	 * Key of the bucket the input contributed to; snapshotKey is the input's own key.
	 */
	private String parentSnapshotKey;  
	private Resource[] resource;
	private Date calculationTime; 
	private String modelName;  
	private Integer indicatorType;
	private BatchData batch;
	
	public RollupDrilldownSnapshot(String pkuid, Integer indicatorType) {
		this.pkuid = pkuid;
		this.indicatorType = indicatorType;
	}
	public String getPKUID() {
		return pkuid;
	}
	public String getParent_SnapshotKey() {
		return parentSnapshotKey;
	}
	public void setParent_SnapshotKey(String parentSnapshotKey) {
		this.parentSnapshotKey = parentSnapshotKey;
	}
	public String getSnapshotKey() {
		return snapshotKey;
	}
	public void setSnapshotKey(String snapshotKey) {
		this.snapshotKey = snapshotKey;
	}
	public Double getValue() {
		return value;
	}
	public void setValue(Double value) {
		this.value = value;
	}
	public Double getWeight() {
		return weight;
	}
	public void setWeight(Double weight) {
		this.weight = weight;
	}
	private Float accuracy = 100f;
	public void setResource(Resource[] resource) {
		this.resource = resource;
	}
	/**
	 * The first resource must exist. Columns 2 to 4 return null when the array is shorter, and
	 * resources past the fourth are not exposed. For example, a two-resource array gives ids in
	 * columns 1 and 2 and null in columns 3 and 4.
	 */
	public java.lang.Integer getResId1(){ return resource[0].getResourceOMKey(); }
	public java.lang.Integer getResId2(){ return resource.length>=2?resource[1].getResourceOMKey():null; }
	public java.lang.Integer getResId3(){ return resource.length>=3?resource[2].getResourceOMKey():null; }
	public java.lang.Integer getResId4(){ return resource.length>=4?resource[3].getResourceOMKey():null; }
	public String getResName1(){ return resource[0].getName(); }
	public String getResName2(){ return resource.length>=2?resource[1].getName():null; }
	public String getResName3(){ return resource.length>=3?resource[2].getName():null; }
	public String getResName4(){ return resource.length>=4?resource[3].getName():null; }
	
	public java.lang.Integer getRollupId() {
		return rollupId;
	}
	/**
	 * Takes a primitive, so rollupId is 0 until it is set; the getter returns it boxed.
	 */
	public void setRollupId(int rollupId) {
		this.rollupId = rollupId;
	}
	public java.lang.Integer getTimeZone() {
		return tz;
	}
	public void setTimeZone(java.lang.Integer integer) {
		tz = integer;
	}
	public Float getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(float acc) {
		accuracy = acc;
	}
	/**
	 * @return the calculationTime
	 */
	public Date getCalculationTime() {
		return calculationTime;
	}
	/**
	 * @param calculationTime the calculationTime to set
	 */
	public void setCalculationTime(Date calculationTime) {
		this.calculationTime = calculationTime;
	}
	/**
	 * @return the modelName
	 */
	public String getModelName() {
		return modelName;
	}
	/**
	 * @param modelName the modelName to set
	 */
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	public Integer getIndicatorType() {
		return indicatorType;
	}
	
	public void setBatch(BatchData b) {
		this.batch = b;
	}
	/**
	 * Both times need setBatch first, because they read the batch's time interval.
	 */
	public Date getStartTime() {
		return batch.getTimeInterval().getStart();
	}
	public Date getEndTime() {
		return batch.getTimeInterval().getEnd();
	}
		
}

package com.caldazo.sm.shared.interfaces.indicator;

import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.batch.BatchData;

import java.io.Externalizable;
import java.util.Date;

/** 
 *
 * An interface which specifies what information must be provided for a Indicator Snapshot. A snapshot represents the current value of an Indicator over a given time frame
 * 
 *  
 */
public interface IndicatorSnapshot extends Externalizable
{
    /**
     * Returns a reference to Indicator of whom this is an instance
     *
     * @return The Indicator
     */
    public Indicator getIndicator();
    
    
    /**
     * Returns the time interval for which the snapshot is valid
     * 
     * @return The time interval for which the snapshot is valid
     *
     */
    public TimeInterval getTimeInterval() ;
    
 
    /**
     * Returns the time at which the SLM calculated the result
     *
     * @return The time at which the SLM calculated the result
     */ 
    public Date getSLMComputeTime();
    
    /** 
     * Returns the value for this snapshot
     * 
     * @return The value for this snapshot
     */
    public Number getValue();
    
    /** 
     * Relative weight of current snapshot's value. (seconds in time interval)
     * 
     * @return Relative weight of current snapshot's value.
     */
    public Double getWeight();
        
    /**
     * Returns the time Zone ID of the Indicator Snapshot
     *
     * @return Time Zone ID of the Indicator Snapshot
     */
    public Integer getTimezone();
    
    /**
     * Returns the accuracy for this snapshot. 100 is the maximum accuracy!
     *
     * @return Accuracy for this snapshot
     */ 
    public Float getAccuracy();
       
    /**
     * Returns the value accuracy for this snapshot.
     *
     * @return The value accuracy for this snapshot
     */    
    public Float getValueAccuracy();
    
    /**
     * Returns the aged accuracy of the indicator value
     *
     * @return The aged accuracy of the indicator value
     */    
    public Float getAgedAccuracy();
    
    
    /**
     * Returns additional information held in a property pair form , these will be specified programmatically and could represent filter values
     *
     * @return Additional information held in a property pair form, these will be specified programmatically and could represent filter values
     */
    public String getAdditionalInfo();
    
    
    /**
     * Returns additional information about the calculation process
     *
     * @return Additional information about the calculation process
     */
    public String getComputationInfo();
    
    /** Returns the key generated for the snapshot. This is used to identify snapshots uniquely as part of regionalization, also is used to group together snapshots in a summary linked to an instnace of a service */
    
    /**
     * Gets snapshotKey attribute of the IndicatorSnapshot object
     *
     * @return The snapshotKey value
     */
    public String getSnapshotKey();
   
   /**
    * Returns reference to Batch Data object which carries the calculation batch summary info.
    *
    * @return BatchData object
    */
    public BatchData getBatch();
    
    /**
     * Returns a reference to IndicatorSnapshot which has the most recent time frame for transactional atributes held in the snapshot (based on timestamp attribute values). 
     *
     * @param otherState Indicator snapshot to compare
     * @return The most recent snapshot 
     */
    public IndicatorSnapshot getMostRecent(IndicatorSnapshot otherState);

    /**
     * Returns Resource which defines the detained category of the Value, if the IndicatorClass is regionalized 
     *
     * @return Resource
     */    
    public Resource getBreakdownResource();

    /**
     * Returns whether this indicator snapshot is regionalized or not
     *
     * @return true / false
     */
    public boolean isRegionalized();
    
}

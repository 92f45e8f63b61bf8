package com.caldazo.sm.drilldown.dom;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;

import java.util.Date;

/**
 * Interface for an Indicator DRLDNode Value in the system
 * Allows set behaviour

 */
public interface IndicatorDRLDNodeValue extends EntityValue, IndicatorDRLDNodeBase {
	// Setters
	
	/**
	 * Set the KQI Snapshot Key
	 * @param fSnapshotKey the KQI Snapshot Key
	 * @exception OMIllegalArgumentException
	 */
	public void setSnapshotKey(final Object fSnapshotKey) throws OMIllegalArgumentException;
	
	/**
	 * Set the KQI Parent Snapshot Key
	 * @param fParent_SnapshotKey the KQI Parent Snapshot Key
	 * @exception OMIllegalArgumentException
	 */
	public void setParent_SnapshotKey(final Object fParent_SnapshotKey) throws OMIllegalArgumentException;
	
	/**
	 * Set Resource Names
	 * @param fResourceNames KQI Resource Names
	 * @exception OMIllegalArgumentException
	 */
	public void setResourceNames(final String[] fResourceNames) throws OMIllegalArgumentException;
	
	/**
	 * Set Resource Ids
	 * @param fResourceIds KQI Resource Ids
	 * @exception OMIllegalArgumentException
	 */
	public void setResourceIds(final Integer[] fResourceIds) throws OMIllegalArgumentException; 
	
	/**
	 * Set Value
	 * @param fValue KQI Value
	 * @exception OMIllegalArgumentException
	 */
	public void setValue(final Double fValue) throws OMIllegalArgumentException;
	
	/**
	 * Set Weight
	 * @param fweight KQI Weight
	 */
	public void setWeight(final Double fweight);
	
	/**
	 * Set Timezone
	 * @param fTimezone KQI Timezone
	 */
	public void setTimezone(final Integer fTimezone);
	
	/**
	 * Set Calculation Time
	 * @param fCalculationTime KQI Calculation Time
	 * @exception OMIllegalArgumentException
	 */
	public void setCalculationTime(final Date fCalculationTime) throws OMIllegalArgumentException;
		
	/**
	 * Set Model Name
	 * @param fModelName KQI Model Name
	 * @exception OMIllegalArgumentException
	 */
	public void setModelName(final String fModelName) throws OMIllegalArgumentException;
	
	/**
	 * Set Indicator Type
	 * @param enumIndicatorType KQI Type
	 * @exception OMIllegalArgumentException
	 */	
	public void setIndicatorType(final Integer enumIndicatorType) throws OMIllegalArgumentException;
	
	
	/** Set Start Time
	 * @param fStartTime start time
	 */
	public void setStartTime(final Date fStartTime) throws OMIllegalArgumentException ;
	
	/** Set End Time
	 * @param fEndTime end time
	 */
	public void setEndTime(final Date fEndTime) throws OMIllegalArgumentException ;
	
	/**
	 * Set Accuracy
	 * @param fAccuracy KQI Accuracy
	 * @exception OMIllegalArgumentException
	 */	
	public void setAccuracy(final Float fAccuracy) throws OMIllegalArgumentException;
	
	
	/**
	 * Sets the rollup id. Unlike setWeight and setTimezone, this setter declares
	 * OMIllegalArgumentException, so implementations may reject a value here and callers must
	 * handle that.
	 */
	public void setRollupid(final Integer fRollupid)throws OMIllegalArgumentException;	
	
}

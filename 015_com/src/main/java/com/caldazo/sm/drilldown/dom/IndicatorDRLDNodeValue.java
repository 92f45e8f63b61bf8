/*
 * Adds setters to the getters of IndicatorDRLDNodeBase for HST_KQIDRILLDOWN nodes. In
 * IndicatorDRLDNodeContent, each setter that declares OMIllegalArgumentException rejects null, and
 * string setters also reject empty strings. Each of them registers its attribute name.
 */
package com.caldazo.sm.drilldown.dom;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;

import java.util.Date;

/**
 * OM interface that defines the get / set operations allowed on
 * HST_KQIDRILLDOWN entity type.
 */
public interface IndicatorDRLDNodeValue extends EntityValue,
		IndicatorDRLDNodeBase {

    /**
     * In IndicatorDRLDNodeContent, this and setRP_KQI_ID both register SNAPSHOTKEY. getSnapshotKey
     * returns this value when it is set.
     */
    void setSnapshotKey(Object SnapshotKey)
    												throws OMIllegalArgumentException;

    void setParent_SnapshotKey(Object parentKey)
    												throws OMIllegalArgumentException;

    void setResourceName(String resourceName)
    												throws OMIllegalArgumentException;

    void setResourceType(String resourceType)
    												throws OMIllegalArgumentException;

    void setValue(Double value) throws OMIllegalArgumentException;

    /**
     * setWeight and setTimezone declare no exception. Their implementation accepts null and
     * registers no property.
     */
    void setWeight(Double weight);
    
    void setTimezone(Integer timezone);
    
    void setCalculationTime(Date calculationTime)
    												throws OMIllegalArgumentException;


    void setModelName(String modelName) throws OMIllegalArgumentException;

    void setIndicatorType(Integer indicatorType)
    												throws OMIllegalArgumentException;

    void setEndTime(Date endTime) throws OMIllegalArgumentException;

    void setStartTime(Date startTime) throws OMIllegalArgumentException;

    void setAccuracy(Float f) throws OMIllegalArgumentException;

}

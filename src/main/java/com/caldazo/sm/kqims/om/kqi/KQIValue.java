/*
 * Declares the get and set methods through which callers read and change one KQI value record, as
 * an interface over EntityValue: its name and resource strings, timestamps, numeric results such
 * as value, accuracy and weight, and its list of component values. The interface holds no state
 * and fixes no call order; implementations own both. The resource and breakdown resource
 * references appear both as strings and through ResourceKey extract and store methods. Only
 * setResourceId and setBreakdownResKey declare checked OM exceptions, so only those setters force
 * callers to handle a refusal.
 */
package com.caldazo.sm.kqims.om.kqi;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.common.interfaces.KqiComponentValueList;
import com.caldazo.sm.rm.dom.resource.ResourceKey;

import java.util.Date;

public interface KQIValue extends EntityValue
{

    public String getName();

    public void setName(String name);

    public String getModelName();

    public void setModelName(String modelName);

    public String getResourceName();

    public void setResourceName(String resourceName);

    public String getResourceType();

    public void setResourceType(String resourceType);

    public Integer getStatusInfo();

    public void setStatusInfo(Integer statusInfo);

    public String getDescription();

    public void setDescription(String description);

    public String getComputationParams();

    public void setComputationParams(String computationParams);

    public String getResourceId();

    /**
     * Unlike the other plain setters, this one declares OMIllegalStateException, so callers must
     * be ready for the change to be refused.
     */
    public void setResourceId(String resourceId)
            throws OMIllegalStateException;

    public String getResourceId_FK();

    public void setResourceId_FK(String resourceId_FK);

    public String getComponentKqis();

    public void setComponentKqis(String componentKqis);

    public String getServerId();

    public void setServerId(String serverId);

    public Date getCreationDate();

    public void setCreationDate(Date creationDate);

    public String getCreator();

    public void setCreator(String creator);

    public Date getStartTime();

    public void setStartTime(Date startTime);

    public Date getEndTime();

    public void setEndTime(Date endTime);

    public Date getSlmComputeTime();

    public void setSlmComputeTime(Date slmComputeTime);

    public Float getAccuracy();

    public void setAccuracy(Float accuracy);

    public Integer getConditionId();

    public void setConditionId(Integer conditionId);

    public String getAdditionalInfo();

    public void setAdditionalInfo(String additionalInfo);

    public String getComputationInfo();

    public void setComputationInfo(String computationInfo);

    public String getBatch();

    public void setBatch(String batch);

    /**
     * Typed as Number, so callers must not assume one boxed type; an implementation may hold an
     * integral or a floating value.
     */
    public Number getValue();

    public void setValue(Number value);

    public KqiComponentValueList getComponentValues();

    public void setComponentValues(KqiComponentValueList componentValues);

    public String getSnapshotKey();

    public void setSnapshotKey(String value);

    /**
     * Gives the resource reference as a ResourceKey object, and storeResourceKey below is its
     * write counterpart; the interface does not tie either one to the resourceId string.
     */
    public ResourceKey extractResourceKey();

    public void storeResourceKey(ResourceKey resourceKey);

    /**
     * Neither method takes arguments or returns a result, so what each prepares is left entirely
     * to the implementation.
     */
    public void prepareForUpdate();

    public void prepareForNonUpdate();

    public String getGI();

    public void setGI(String value);

    public String getBreakdownResKey();

    /**
     * Declares both argument and state exceptions, so callers must handle an unacceptable key
     * string as well as a refusal in the current state.
     */
    public void setBreakdownResKey(String breakdownResKey)
            throws OMIllegalArgumentException, OMIllegalStateException;

    public ResourceKey extractBreakdownResKey();

    public void storeBreakdownResKey(ResourceKey resourceKey);

    public String getBreakdownResKey_FK();

    public void setBreakdownResKey_FK(String breakdownResKey_FK);

    public Double getWeight();

    public void setWeight(Double weight);

    /**
     * Held as an Integer, not as a TimeZone object; the interface does not fix its unit.
     */
    public Integer getTimezone();

    public void setTimezone(Integer timezone);

}

/*
 * Wraps a KQIValue so it can be used as an Indicator, forwarding every KQIValue method to the
 * wrapped value. The indicator key, class and resource are held locally on this wrapper and are
 * set separately by the caller. Equality and hash code depend only on the indicator key, so
 * setOmIndicatorKey must be called before the object is compared, hashed or cloned.
 */
package com.caldazo.sm.sqm.indicmgmt.kqi;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.UnsupportedAttributeException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.sm.kqims.common.interfaces.KqiComponentValueList;
import com.caldazo.sm.kqims.om.kqi.KQIKey;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorKey;
import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.util.Date;
import java.util.Map;

/**
 * Indicator implementation wrapping a KQI value.
 */

public final class KQIImpl implements Indicator, KQIValue {
    /**
     * These three fields are transient. If the object is serialized, they are not written and come
     * back null, and only the wrapped value is kept.
     */
    private transient IndicatorKey indicatorKey = null;
    private transient IndicatorClass indicatorClass = null;
    private transient Resource resource = null;
    /**
     * Never replaced after construction. clone builds a new wrapper around a cloned value rather
     * than swapping this one.
     */
    private final KQIValue kqi;

    /* Wraps the given KQI value. */
    public KQIImpl(KQIValue kqiValue) {
        kqi = kqiValue;
    }

    /**
     * Returns the wrapped instance itself, so changes made through it are visible through this
     * wrapper.
     */
    public KQIValue getKQI() {
        return kqi;
    }

    /**
     * @see com.caldazo.sm.shared.interfaces.indicator.Indicator#getIndicatorKey()
     */
    public final IndicatorKey getIndicatorKey() {
        return indicatorKey;
    }

    /**
     * Each call builds a new KQIIndicatorKeyImpl around the given key. clone depends on
     * indicatorKey being of this type.
     */
    public final void setOmIndicatorKey(KQIKey kqiKey) {
        indicatorKey = new KQIIndicatorKeyImpl(kqiKey);
    }

    /**
     * The name comes from the wrapped value, unlike KPIImpl, which derives it from the class and
     * resource.
     */
    public final String getName() {
        return kqi.getName();
    }

    public final String getDisplayName() {
        return getName();
    }

    public final IndicatorClass getIndicatorClass() {
        return indicatorClass;
    }

    public final void setIndicatorClass(IndicatorClass indicatorClass) {
        this.indicatorClass = indicatorClass;
    }

    public final void setResource(Resource resource) {
        this.resource = resource;
    }

    public final Resource getResource() {
        return resource;
    }

    /**
     * Read from the indicator class, not from the wrapped value's breakdown key, so it requires
     * setIndicatorClass to have been called.
     */
    public final Resource getBreakdownResourceInstance() {
        return indicatorClass.getBreakdownResource();
    }


    /**
     * Writes through to the wrapped value, so getName and getDisplayName follow the change.
     */
    public final void setName(String kqiName) {
        kqi.setName(kqiName);
    }

    /**
     * This method overides the Object.toString.
     * @return String
     */
    public final String toString() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("KQI OM object: key = ");
        // A missing OM key is reported inline instead of letting OMIllegalStateException escape
        // toString.
        try {
            strBuf.append(getEntityKey());
        } catch (OMIllegalStateException ex) {
            strBuf.append("<cannot get OM key>");
        }


        return strBuf.toString();
    }

    /**
     * This method overides the default equals Method.
     * @param o Object
     * @return boolean
     */
    public final boolean equals(Object o) {
        if (o == null || !(o instanceof Indicator))
            return false;

        Indicator other = (Indicator)o;

        // Only the indicator key is compared. Two wrappers with different class, resource or
        // attribute values are equal if their keys are equal.
        return indicatorKey.equals(other.getIndicatorKey())
        ;

    }

    public final int hashCode() {
        // Matches equals by hashing the same indicator key.
        return indicatorKey.hashCode();
    }

    /**
     * From here down, each attribute accessor other than clone forwards to the wrapped value
     * unchanged. Reads and writes therefore act on the same KQIValue that getKQI returns.
     */
    public final Float getAccuracy() {
        return kqi.getAccuracy();
    }

    public final String getAdditionalInfo() {
        return kqi.getAdditionalInfo();
    }

    public final Map getAllPopulatedAttributes() {
        return kqi.getAllPopulatedAttributes();
    }

    public final Object getAttributeValue(String attributeName) throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException {
        // Exceptions from the wrapped value propagate to the caller unchanged.
        return kqi.getAttributeValue(attributeName);
    }

    public final Map getAttributeValues(String[] attributeNames) throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException {
        return kqi.getAttributeValues(attributeNames);
    }

    public final String getBatch() {
        return kqi.getBatch();
    }

    public final String getComponentKqis() {
        return kqi.getComponentKqis();
    }

    public final KqiComponentValueList getComponentValues() {
        return kqi.getComponentValues();
    }

    public final String getComputationInfo() {
        return kqi.getComputationInfo();
    }

    public final String getComputationParams() {
        return kqi.getComputationParams();
    }

    public final Integer getConditionId() {
        return kqi.getConditionId();
    }

    public final Date getCreationDate() {
        return kqi.getCreationDate();
    }

    public final String getCreator() {
        return kqi.getCreator();
    }

    public final String getDescription() {
        return kqi.getDescription();
    }

    public final Date getEndTime() {
        return kqi.getEndTime();
    }

    public final EntityDescriptor getEntityDescriptor() throws OMIllegalStateException {
        return kqi.getEntityDescriptor();
    }

    public final EntityKey getEntityKey() throws OMIllegalStateException {
        // This is the key that toString prints.
        return kqi.getEntityKey();
    }

    public final String getEntityType() throws OMIllegalStateException {
        return kqi.getEntityType();
    }

    public final long getLastUpdateVersionNumber() throws OMIllegalStateException {
        return kqi.getLastUpdateVersionNumber();
    }

    public final String getModelName() {
        return kqi.getModelName();
    }

    public final String[] getPopulatedAttributeNames() throws OMIllegalStateException {
        return kqi.getPopulatedAttributeNames();
    }

    public final String getResourceId() {
        return kqi.getResourceId();
    }

    public final String getResourceName() {
        return kqi.getResourceName();
    }

    public final String getResourceType() {
        return kqi.getResourceType();
    }

    public final String getServerId() {
        return kqi.getServerId();
    }

    public final Date getSlmComputeTime() {
        return kqi.getSlmComputeTime();
    }

    public final String getSnapshotKey() {
        return kqi.getSnapshotKey();
    }

    public final Date getStartTime() {
        return kqi.getStartTime();
    }

    public final Integer getStatusInfo() {
        return kqi.getStatusInfo();
    }

    public final Number getValue() {
        return kqi.getValue();
    }

    public final boolean isFullyPopulated() {
        return kqi.isFullyPopulated();
    }

    public final boolean isPopulated(String attributeName) throws OMIllegalArgumentException {
        return kqi.isPopulated(attributeName);
    }

    public final void merge(EntityValue mergeInstance) throws OMIllegalStateException, OMIllegalArgumentException {
        // Merging changes only the wrapped value. The local indicator key, class and resource are
        // left as they were.
        kqi.merge(mergeInstance);
    }

    public final void setAccuracy(Float accuracy) {
        kqi.setAccuracy(accuracy);
    }

    public final void setAdditionalInfo(String addInfo) {
        kqi.setAdditionalInfo(addInfo);
    }

    public final void setAttributeValue(String attributeName, Object value) throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException {
        kqi.setAttributeValue(attributeName, value);
    }

    public final void setAttributeValues(Map attributeNamesAndValuePairs) throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException {
        kqi.setAttributeValues(attributeNamesAndValuePairs);
    }

    public final void setBatch(String batchId) {
        kqi.setBatch(batchId);
    }

    public final void setComponentKqis(String kqiList) {
        kqi.setComponentKqis(kqiList);
    }

    public final void setComponentValues(KqiComponentValueList kqiValueList) {
        kqi.setComponentValues(kqiValueList);
    }

    public final void setComputationInfo(String compInfo) {
        kqi.setComputationInfo(compInfo);
    }

    public final void setComputationParams(String kqiComputationParams) {
        kqi.setComputationParams(kqiComputationParams);
    }

    public final void setConditionId(Integer conditionId) {
        kqi.setConditionId(conditionId);
    }

    public final void setCreationDate(Date creationDate) {
        kqi.setCreationDate(creationDate);
    }

    public final void setCreator(String creator) {
        kqi.setCreator(creator);
    }

    public final void setDescription(String kqiDescription) {
        kqi.setDescription(kqiDescription);
    }

    public final void setEndTime(Date endTime) {
        kqi.setEndTime(endTime);
    }

    public final void setEntityKey(EntityKey key) throws OMIllegalArgumentException, OMIllegalStateException {
        // Changes the OM key inside the wrapped value only. equals and hashCode keep using the key
        // last given to setOmIndicatorKey.
        kqi.setEntityKey(key);
    }

    public final void setLastUpdateVersionNumber(long lastUpdateNumber) throws OMIllegalArgumentException, OMIllegalStateException {
        kqi.setLastUpdateVersionNumber(lastUpdateNumber);
    }

    public final void setModelName(String modelName) {
        kqi.setModelName(modelName);
    }

    public final void setResourceId(String resource) throws OMIllegalStateException {
        // Affects only the wrapped value's resource id. The resource returned by getResource is
        // the separate local field.
        kqi.setResourceId(resource);
    }

    public final void setResourceName(String resourceName) {
        kqi.setResourceName(resourceName);
    }

    public final void setResourceType(String resourceType) {
        kqi.setResourceType(resourceType);
    }

    public final void setServerId(String serverId) {
        kqi.setServerId(serverId);
    }

    public final void setSlmComputeTime(Date slmComputeTime) {
        kqi.setSlmComputeTime(slmComputeTime);
    }

    public final void setSnapshotKey(String snapshotKey) {
        kqi.setSnapshotKey(snapshotKey);
    }

    public final void setStartTime(Date startTime) {
        kqi.setStartTime(startTime);
    }

    public final void setStatusInfo(Integer kqiStatusInfo) {
        kqi.setStatusInfo(kqiStatusInfo);
    }

    public final void setValue(Number value) {
        kqi.setValue(value);
    }

    public final void unpopulateAllAttributes() {
        kqi.unpopulateAllAttributes();
    }

    public final void unpopulateAttribute(String attributeName) throws OMIllegalArgumentException {
        kqi.unpopulateAttribute(attributeName);
    }

    public final String getGI() {
        return kqi.getGI();
    }

    public final void setGI(String gi) {
        kqi.setGI(gi);
    }

    public final String getBreakdownResKey() {
        return kqi.getBreakdownResKey();
    }

    public final void setBreakdownResKey(String breakdownResource) throws OMIllegalArgumentException, OMIllegalStateException {
        // Updates the wrapped value's breakdown key. getBreakdownResourceInstance still reads from
        // the indicator class.
        kqi.setBreakdownResKey(breakdownResource);
    }


    /**
     * This methode clones a KQIImpl object :
     * - reconstructs an OM clone
     * - constructs a KQIValue wrapper instance with that clone
     * - gets over the IndicatorKey 'manually' (since the clone does not know about
     * the 'initial' object) and sets it using the setOmIndicatorKey() method exposed above
     * - sets indicatorClass and resource
     *
     * @return Object
     */

    public final Object clone() {
        // The wrapped value must also be an EntityValue, because its clone method is reached
        // through that cast.
        KQIValue kqiClone = (KQIValue)((EntityValue)kqi).clone();
        KQIImpl clone = new KQIImpl(kqiClone);
        // The clone gets a new key wrapper around the same KQIKey, so the original and the clone
        // compare equal.
        clone.setOmIndicatorKey(((KQIIndicatorKeyImpl)indicatorKey).getKQIKey());
        clone.setIndicatorClass(indicatorClass);
        // The class and resource references are shared with the original, not copied.
        clone.setResource(resource);
        return clone;
    }


    public final String getResourceId_FK() {
        // The foreign-key forms of the resource and breakdown keys are forwarded like the other
        // attributes.
        return kqi.getResourceId_FK();
    }

    public final void setResourceId_FK(String resourceIdFK) {
        kqi.setResourceId_FK(resourceIdFK);
    }

    public final ResourceKey extractResourceKey() {
        return kqi.extractResourceKey();
    }

    public final void storeResourceKey(ResourceKey resourceKey) {
        kqi.storeResourceKey(resourceKey);
    }

    public final ResourceKey extractBreakdownResKey() {
        return kqi.extractBreakdownResKey();
    }

    public final void storeBreakdownResKey(ResourceKey resourceKey) {
        kqi.storeBreakdownResKey(resourceKey);
    }

    public final String getBreakdownResKey_FK() {
        return kqi.getBreakdownResKey_FK();
    }

    public final void setBreakdownResKey_FK(String resFk) {
        kqi.setBreakdownResKey_FK(resFk);
    }

    public final void prepareForUpdate() {
        // Both prepare calls only forward to the wrapped value. This wrapper keeps no update state
        // of its own.
        kqi.prepareForUpdate();
    }

    public final void prepareForNonUpdate() {
        kqi.prepareForNonUpdate();
    }

    public Double getWeight() {
        return kqi.getWeight();
    }

    public void setWeight(Double weight) {
        kqi.setWeight(weight);
    }


    public Integer getTimezone() {
        // Taken from the wrapped value, whereas KPIImpl always reports a null timezone.
        return kqi.getTimezone();
    }

    public void setTimezone(Integer timezone) {
        kqi.setTimezone(timezone);
    }

}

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
 * Implementation class for EntityValue of "IndicatorDRLDNode" entity type.
 * 
 * @see GenericEntityValue
 * @see IndicatorDRLDNodeValue
 */
public class IndicatorDRLDNodeContent extends GenericEntityValue implements
		IndicatorDRLDNodeValue {

	/** Serialization key of class */
	static final long serialVersionUID = -2377917273889085350L;

	/*
	 * Fields.
	 */
	Object snapshotKey;

	/**
	 * Alternative source for the snapshot key, set through setRP_KQI_ID.
	 */
	Object rpkqiKey;

	Object parentSnapshotKey;

	String resourceName;

	String resourceType;

	Double value;

	Date calculationTime;

	String modelName;

	Integer indicatorType;

	Date endTime;

	Date startTime;

	Float accuracy;

	/**
	 * Cached hash. Zero means it has not been computed yet.
	 */
	int hashCode;
	
	Double weight;
	
	Integer timezone;

	/**
	 * Built during static initialization. The class reference is loaded by name because this
	 * initializer runs before the field on the next line is assigned.
	 */
	static BeanPersistentContent.BeanData beanData = BeanPersistentContent
			.buildBeanAttributeList(IndicatorDRLDNodeContent.indicatorDRLDNodeContentClass == null ? (IndicatorDRLDNodeContent.indicatorDRLDNodeContentClass = loadClass("com.caldazo.sm.drilldown.dom.IndicatorDRLDNodeContent"))
					: IndicatorDRLDNodeContent.indicatorDRLDNodeContentClass);
	
	static Class indicatorDRLDNodeContentClass;

	public static BeanPersistentContent.BeanData findBeanData() {
		return beanData;
	}

	/**
	 * Constructor for this class.
	 */
	public IndicatorDRLDNodeContent(EntityDescriptor entityDescriptor)
			throws OMIllegalArgumentException {
		super(entityDescriptor);
	}

	//
	// IndicatorDRLDNodeBase methods
	//

	/*
	 * Public Methods
	 */

	/**
	 * Get this IndicatorDRLDNode SnapshotKey attribute value. This value must
	 * be set differently if KQIValue or ResultListRRB
	 * 
	 * @return the value of this IndicatorDRLDNode SnapshotKey attribute
	 */
	public Object getSnapshotKey() {
		// Both setters register SNAPSHOTKEY, so the field itself tells which key was set.
		// snapshotKey is returned when assigned, otherwise rpkqiKey.
		if (snapshotKey != null)
			return snapshotKey;
		else
			return rpkqiKey;
	}

	/**
	 * Get this IndicatorDRLDNode RP_KQI_ID value.
	 * 
	 * @return the value set through setRP_KQI_ID()
	 */
	public Object getRP_KQI_ID() {
		return rpkqiKey;
	}

	/**
	 * Set the value for this IndicatorDRLDNode SnapshotKey attribute. This
	 * value will be used only for KQIValue; In order to set the value for
	 * ResultListRRB, please use the method setRP_KQI_ID().
	 * 
	 * @param SnapshotKey
	 *            the value to set.
	 */
	public void setSnapshotKey(Object SnapshotKey)
			throws OMIllegalArgumentException {

		// Null is rejected before the property is registered, so a failed call leaves the
		// registered set unchanged.
		if (SnapshotKey == null) {
			CTLogger log = getTraceAccess();
			throw new OMIllegalArgumentException(log.error(3));
		}
		this.snapshotKey = SnapshotKey;
		super.registerProperty(IndicatorDRLDNodeConstants.SNAPSHOTKEY);
	}

	/**
	 * Set the value for this IndicatorDRLDNode SnapshotKey attribute. This
	 * value will be used only for ResultListRRB; In order to set the value for
	 * KQIValue, please use the method setSnapshotKey().
	 * 
	 * @param rpkqiID
	 *            the value to set.
	 */
	public void setRP_KQI_ID(Object rpkqiID)
			throws OMIllegalArgumentException {

		if (rpkqiID == null) {
			CTLogger log = getTraceAccess();
			throw new OMIllegalArgumentException(log.error(3));
		}
		this.rpkqiKey = rpkqiID;
		// Registers the same SNAPSHOTKEY property as setSnapshotKey, which marks the key as
		// present.
		super.registerProperty(IndicatorDRLDNodeConstants.SNAPSHOTKEY);
	}

	/**
	 * Get this IndicatorDRLDNode Parent_SnapshotKey attribute value.
	 * 
	 * @return the value of this IndicatorDRLDNode Parent_SnapshotKey attribute
	 */
	public Object getParent_SnapshotKey() {
		return this.parentSnapshotKey;
	}

	/**
	 * Set the value for this IndicatorDRLDNode Parent_SnapshotKey attribute.
	 * 
	 * @param parentKey
	 *            the value to set.
	 * @throws OMIllegalArgumentException
	 *             if the attribute value is null.
	 */

	public void setParent_SnapshotKey(Object parentKey)
			throws OMIllegalArgumentException {

		if (parentKey == null) {
			CTLogger log = getTraceAccess();
			throw new OMIllegalArgumentException(log.error(4));
		}
		this.parentSnapshotKey = parentKey;
		super
				.registerProperty(IndicatorDRLDNodeConstants.PARENT_SNAPSHOTKEY);
	}

	/**
	 * Get this IndicatorDRLDNode ResourceName attribute value.
	 * 
	 * @return the value of this IndicatorDRLDNode ResourceName attribute
	 */
	public String getResourceName() {
		return this.resourceName;
	}

	/**
	 * Set the value for this IndicatorDRLDNode ResourceName attribute.
	 * 
	 * @param resourceName
	 *            the value to set.
	 * @throws OMIllegalArgumentException
	 *             if the attribute value is null or empty.
	 */

	public void setResourceName(String resourceName)
			throws OMIllegalArgumentException {

		// Empty strings are rejected as well as null.
		if (resourceName == null || resourceName.length() == 0) {
			CTLogger log = getTraceAccess();
			throw new OMIllegalArgumentException(log.error(17));
		}

		this.resourceName = resourceName;
		// Registered under a literal name that has no matching constant in
		// IndicatorDRLDNodeConstants.
		super.registerProperty("RESOURCENAME");
	}

	/**
	 * Get this IndicatorDRLDNode ResourceType attribute value.
	 * 
	 * @return the value of this IndicatorDRLDNode ResourceType attribute
	 */
	public String getResourceType() {
		return this.resourceType;
	}

	/**
	 * Set the value for this IndicatorDRLDNode ResourceType attribute.
	 * 
	 * @param resourceType
	 *            the value to set.
	 * @throws OMIllegalArgumentException
	 *             if the attribute value is null or empty.
	 */

	public void setResourceType(String resourceType)
			throws OMIllegalArgumentException {

		if (resourceType == null || resourceType.length() == 0) {
			CTLogger log = getTraceAccess();
			throw new OMIllegalArgumentException(log.error(16));
		}

		this.resourceType = resourceType;
		super.registerProperty("RESOURCETYPE");
	}

	/**
	 * Get this IndicatorDRLDNode Value attribute value.
	 * 
	 * @return the value of this IndicatorDRLDNode Value attribute
	 */
	public Double getValue() {
		return this.value;
	}

	/**
	 * Set the value for this IndicatorDRLDNode Value attribute.
	 * 
	 * @param value
	 *            the value to set.
	 * @throws OMIllegalArgumentException
	 *             if the attribute value is null.
	 */

	public void setValue(Double value) throws OMIllegalArgumentException {

		if (value == null) {
			CTLogger log = getTraceAccess();
			throw new OMIllegalArgumentException(log.error(15));
		}

		this.value = value;
		super.registerProperty("VALUE");
	}

	/**
	 * Get this IndicatorDRLDNode CalculationTime attribute value.
	 * 
	 * @return the value of this IndicatorDRLDNode CalculationTime attribute
	 */
	public Date getCalculationTime() {
		return this.calculationTime;
	}

	/**
	 * Set the value for this IndicatorDRLDNode CalculationTime attribute.
	 * 
	 * @param calculationTime
	 *            the value to set.
	 * @throws OMIllegalArgumentException
	 *             if the attribute value is null.
	 */

	public void setCalculationTime(Date calculationTime)
			throws OMIllegalArgumentException {

		if (calculationTime == null) {
			CTLogger log = getTraceAccess();
			throw new OMIllegalArgumentException(log.error(26));
		}

		this.calculationTime = calculationTime;
		super.registerProperty(IndicatorDRLDNodeConstants.CALCULATION_TIME);
	}

	/**
	 * Get this IndicatorDRLDNode ModelName attribute value.
	 * 
	 * @return the value of this IndicatorDRLDNode ModelName attribute
	 */
	public String getModelName() {
		return this.modelName;
	}

	/**
	 * Set the value for this IndicatorDRLDNode ModelName attribute.
	 * 
	 * @param modelName
	 *            the value to set.
	 * @throws OMIllegalArgumentException
	 *             if the attribute value is null or empty.
	 */

	public void setModelName(String modelName)
			throws OMIllegalArgumentException {

		if (modelName == null || modelName.length() == 0) {
			CTLogger log = getTraceAccess();
			throw new OMIllegalArgumentException(log.error(18));
		}

		this.modelName = modelName;
		super.registerProperty("MODELNAME");
	}

	/**
	 * Get this IndicatorDRLDNode IndicatorType attribute value.
	 * 
	 * @return the value of this IndicatorDRLDNode IndicatorType attribute
	 */
	public Integer getIndicatorType() {
		return this.indicatorType;
	}

	/**
	 * Set the value for this IndicatorDRLDNode IndicatorType attribute.
	 * 
	 * @param indicatorType
	 *            the value to set.
	 * @throws OMIllegalArgumentException
	 *             if the attribute value is null.
	 */
	public void setIndicatorType(Integer indicatorType)
			throws OMIllegalArgumentException {

		if (indicatorType == null) {
			CTLogger log = getTraceAccess();
			throw new OMIllegalArgumentException(log.error(27));
		}

		this.indicatorType = indicatorType;
		super.registerProperty(IndicatorDRLDNodeConstants.INDICATOR_TYPE);
	}

	/**
	 * Get this IndicatorDRLDNode EndTime attribute value.
	 * 
	 * @return the value of this IndicatorDRLDNode EndTime attribute
	 */
	public Date getEndTime() {
		return this.endTime;
	}

	/**
	 * Set the value for this IndicatorDRLDNode EndTime attribute.
	 * 
	 * @param endTime
	 *            the value to set.
	 * @throws OMIllegalArgumentException
	 *             if the attribute value is null.
	 */
	public void setEndTime(Date endTime) throws OMIllegalArgumentException {

		if (endTime == null) {
			CTLogger log = getTraceAccess();
			throw new OMIllegalArgumentException(log.error(28));
		}

		this.endTime = endTime;
		super.registerProperty(IndicatorDRLDNodeConstants.END_TIME);
	}

	/**
	 * Get this IndicatorDRLDNode StartTime attribute value.
	 * 
	 * @return the value of this IndicatorDRLDNode StartTime attribute
	 */
	public Date getStartTime() {
		return this.startTime;
	}
	
	/**
	 * Weight and timezone accept null and register no property, so getAttribute cannot see them.
	 */
	public Double getWeight() {
		return this.weight;
	}
	
	public void setWeight(final Double weight) {
		this.weight = weight;
	}
	
	public Integer getTimezone() {
		return this.timezone;
	}

	public void setTimezone(final Integer timezone) {
		this.timezone = timezone;
	}

	/**
	 * Set the value for this IndicatorDRLDNode StartTime attribute.
	 * 
	 * @param startTime
	 *            the value to set.
	 * @throws OMIllegalArgumentException
	 *             if the attribute value is null.
	 */
	public void setStartTime(Date startTime) throws OMIllegalArgumentException {

		if (startTime == null) {
			CTLogger log = getTraceAccess();
			throw new OMIllegalArgumentException(log.error(29));
		}

		this.startTime = startTime;
		super.registerProperty(IndicatorDRLDNodeConstants.START_TIME);
	}

	/**
	 * Get this IndicatorDRLDNode Accuracy attribute value.
	 * 
	 * @return the value of this IndicatorDRLDNode Accuracy attribute
	 */
	public Float getAccuracy() {
		return this.accuracy;
	}

	/**
	 * Set the value for this IndicatorDRLDNode Accuracy attribute.
	 * 
	 * @param f
	 *            the value to set.
	 * @throws OMIllegalArgumentException
	 *             if the attribute value is null.
	 */
	public void setAccuracy(Float f) throws OMIllegalArgumentException {
		if (f == null) {
			CTLogger log = getTraceAccess();
			throw new OMIllegalArgumentException(log.error(31));
		}

		this.accuracy = f;
		super.registerProperty(IndicatorDRLDNodeConstants.ACCURACY);

	}

	/**
	 * Returns the string representation of the attribute values set that are
	 * accessible through this context
	 * 
	 * @return a string containing the string representation of the attribute
	 *         values set
	 * @see GenericEntityValue#toString()
	 */
	public String toString() {
		CTStringBuffer buffer = new CTStringBuffer();

		buffer.append("Entity Key : ");
		buffer.append(this.entityKey);
		buffer.append(" Values : ");
		buffer.append(super.toString());
		return buffer.toString();
	}

	/**
	 * Protected method used for retrieving a specific attribute value.
	 * 
	 * @param attributeName
	 *            a java.lang.String denoting the attribute name Object to
	 *            retrieve
	 * @return java.lang.Object representing the value to retrieve
	 * @see GenericEntityValue#put(java.lang.String attr, java.lang.Object
	 *      value)
	 */
	protected Object getAttribute(String attributeName)
			throws OMIllegalStateException {

		// Only attributes registered through a setter or put are readable. Any other name throws,
		// with the name included in the message.
		if (!containsProperty(attributeName)) {

			CTLogger log = getTraceAccess();

			Object[] args = new Object[] { attributeName };
			throw new OMIllegalStateException(log.error(5, args));
		}
		return get(attributeName);
	}

	/*
	 * Gets the tracer for debugging purposes
	 */
	public CTLogger getTraceAccess() {
		return LoggingManager.getLogger(this.getClass());
	}

	public int hashCode() {

		// Once a non-zero hash is cached it is never recomputed, even if modelName or resourceName
		// change later.
		if (hashCode != 0) {
			return hashCode;
		}

		// Until both names are set, the hash is 0 and is not cached.
		if (modelName == null || resourceName == null) {
			return hashCode;
		}

		// Sums the two string hashes. Overflow wraps, and if the sum is exactly 0 it is recomputed
		// on every call.
		hashCode = modelName.hashCode() + resourceName.hashCode();

		return hashCode;
	}

	/**
	 * @preserve keep-name
	 * @return BeanData
	 * @see com.caldazo.persist.util.BeanPersistentContent.retrieveBeanAttributeData()
	 */
	public BeanPersistentContent.BeanData retrieveBeanAttributeData() {
		return beanData;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Keeps the ClassNotFoundException as the cause. This class initializer depends on the
			// call succeeding.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}

package com.caldazo.sm.kqims.om.kqimodel;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.support.common.BeanEntityBase;
import com.caldazo.om.support.common.EntityValueVersionManagerImpl;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.kqims.om.kqimodel.support.TagEnum;
import com.caldazo.sm.kqims.om.kqimodel.support.TagList;
import com.caldazo.sm.kqims.om.kqimodel.support.WeightUnit;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * This subclass of BeanEntityBase implements the KQI content specific
 * methods that are not dependent on the persistence mechanism.
 *
 */
public abstract class KqiModelContent extends BeanEntityBase implements KqiModelValue {


    protected transient Boolean aggregate = null;
    protected transient String breakdownName = null;
    protected transient ResourceTypeKey breakdownRTKey = null;
    protected transient String breakdownRT = null;
    protected transient String breakdownRT_Fk = null;
    protected transient String category = null;
    protected transient Boolean combinable = null;
    protected transient Boolean contractable = null;
    protected transient String description = null;
    protected transient Boolean kpi = null;
    protected transient String label = null;
    protected transient String modelName = null;
    protected transient KqiOperatorTypes operator = null;
    protected transient Integer operatorInt = null;
    protected transient ResourceTypeKey resourceTypeKey = null;
    protected transient String resourceType = null;
    protected transient String resourceType_Fk = null;
    protected transient TagList tagList = null;
    protected transient String tagListStr = null;
    protected transient Integer rollupId = null;
    protected transient RollupFormula rollupFormula = null;
    protected transient String rollupComputation = null;
    protected transient String templateModelName = null;
    protected transient Integer timeout = null;
    protected transient KqiUnitTypes unit = null;
    protected transient Integer unitInt = null;

    protected transient String resourceTypeName = null;
    protected transient String breakdownRTName = null;
    protected transient Integer weightUnit = null;

    protected transient String userName = null;

    protected transient String violationText = null;
    protected transient Double violationThreshold = null;
    protected transient Integer warningLevel = null;
    protected transient Integer windowSize = null;
    protected transient Integer windowType = null;

    // cached hash value, computed lazily
    protected transient int hashValue = 0;
    
    
    public KqiModelContent(EntityDescriptor ed) throws OMIllegalArgumentException {
        super(ed);
        
        //set default KPI to false
        kpi = Boolean.FALSE;
        // KPI is registered so the FALSE default counts as populated and is serialised even if
        // setKpi is never called.
        registerProperty("KPI");
    }
    
    /**
     * local method to provide access to the trace interface.
     */
    public final CTLogger getTraceAccess() {
        return  LoggingManager.getLogger(getClass());
    }
    
    /**
     * Hash code derived from the model name and category, cached once both are set.
     */
    public final int hashCode() {
        // Zero means "not yet computed". The value is cached only once both name and category are
        // set; before that, 0 is returned and recomputed on each call. Once cached it is never
        // refreshed, so changing the name or category afterwards leaves the hash stale. A real sum
        // of exactly 0 is recomputed on every call.
        if (hashValue == 0 && modelName != null && category != null)
            hashValue =  modelName.hashCode() + category.hashCode();
        return hashValue;
        
    }
    
    /**
     * Sets/Returns instance of EntityKey for this entity.
     * @return instance of EntityKey for this entity
     */
    public EntityKey extractEntityKey(String serverDN) throws OMIllegalStateException {
        // The key is built only once. Later calls return it unchanged even if a different serverDN
        // is passed.
        if (super.entityKey==null) {
            try {
                super.entityKey = new KqiModelKey(getEntityType());
                super.entityKey.setPrimaryKey(super.getPKUID());
                super.entityKey.setServerDN(serverDN);
                // Each new key takes the next version from the version manager and stamps it as
                // the last update version.
                long v = EntityValueVersionManagerImpl.getEntityValueVersionManager().getNextVersion(this.entityKey);
                this.setLastUpdateVersionNumber(v);
            }
            catch (OMIllegalArgumentException oa) {
            }
        }
        return super.entityKey;
    }
    
    
    /**
     * 
     * @return the KQI model name.
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * 
     * User specified KQI model name. The value is trimmed; <tt>null</tt> is ignored.
     * @param modelName
     */
    public void setModelName(String modelName) throws OMIllegalArgumentException, OMIllegalStateException {
        if (null == modelName) return;
        // The name is trimmed before storing because hashCode uses this name, so padded and
        // unpadded names produce the same hash.
        modelName = modelName.trim();
        this.modelName = modelName;
        registerProperty("MODELNAME");
                
    }
    
    
    /**
     * Set the KQI category. The value is converted to upper case and trimmed; <tt>null</tt> is ignored.
     * @param category
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public void setCategory(String category) throws OMIllegalArgumentException, OMIllegalStateException {
        if (category==null) return;
        // The category is upper-cased and then trimmed, so " abc" and "ABC" compare and hash the
        // same.
        category = category.toUpperCase().trim();
        this.category = category;
        registerProperty("CATEGORY");
                
    }
    
    /**
     * Returns the KQI Category.
     */
    public String getCategory() throws OMIllegalStateException {
        return category;
    }
    /**
     * Get the KQI Model label/name. May be an empty string.<br>
     * Not necessarily unique. 
     * @return the label, may be an empty string.
     */
    public String getLabel() throws OMIllegalStateException {
        // The getter lazily replaces null with "" and keeps it. After that the field is no longer
        // null, but the property is not registered by this step.
        if (label==null)
            label="";
        return label;
    }

    /**
     * Set the KQI Model label/name. May be set to an empty string.<br>     
     * @param label specifies the KQI label. 
     */ 
    public void setLabel(String label) throws OMIllegalArgumentException, OMIllegalStateException {
        if (null == label) label="";
        this.label = label;
        registerProperty("LABEL");
                
    }

    
    /**
     * Get the KQI Model description. May be an empty string.<br>
     * Not necessarily unique. 
     * @return the description, may be an empty string.
     */
    public String getDescription() throws OMIllegalStateException {
        if (description==null)
            description="";
        return description;
    }

    /**
     * Set the KQI Model description. May be set to an empty string.<br>     
     * @param description specifies the KQI description. 
     */ 
    public void setDescription(String description) throws OMIllegalArgumentException, OMIllegalStateException {
        if (null == description) description="";
        this.description = description;
        registerProperty("DESCRIPTION");
                
    }


    /**
     * Determine if this instance defines an aggregated KQI model.
     * @return the aggregate flag, may be <tt>null</tt>.
     */
    public Boolean isAggregate() throws OMIllegalStateException {
        return aggregate;
    }

    /**
     * 
     * Same as isAggregate().
     */
    public Boolean getAggregate() throws OMIllegalStateException {
        return isAggregate();
    }
    /**
     * Set this instance as an aggregated KQI model. May be <tt>null</tt>.
     * @param aggregate
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public void setAggregate(Boolean aggregate) 
            throws OMIllegalArgumentException, OMIllegalStateException {
        this.aggregate = aggregate;
        registerProperty("AGGREGATE");
                
    }
    
    /**
     * Get the warning level.
     * @return an Integer value representing the warning level for KQI measured value violations.
     */
    public Integer getWarningLevel() throws OMIllegalStateException {
        return warningLevel;
    }
    
    /**
     * Set the warning level. <tt>null</tt> is ignored.
     * @param warning
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public void setWarningLevel(Integer warning) 
    throws OMIllegalArgumentException, OMIllegalStateException {
        if (warning == null) return;
        this.warningLevel = warning;
        registerProperty("WARNINGLEVEL");
                
    }
    
    
    /**
     * Extract the operator type. Normally reserved for internal OM application use. 
     * Use getOperator for the operator encoded as an integer.
     * @return the operator type
     */
    public KqiOperatorTypes extractOperator() {
        return operator;
    }
    
    /**
     * Store the operator type. Normally reserved for internal OM application use.
     */
    public  void storeOperator(KqiOperatorTypes op) {
        if (null == op) return;
        this.operator = op;
        // The enum and its integer form are kept in sync. Both setOperator and storeOperator
        // update both fields and register the same OPERATOR property.
        operatorInt = op.toInteger();
        registerProperty("OPERATOR");
    }
    
    /**
     * Get the Operator encoded as an integer.
     * @throws OMIllegalStateException
     */
    public Integer getOperator() throws OMIllegalStateException {
        return operatorInt;
    }
    
    /**
     * Set the Operator. <tt>null</tt> is ignored.
     * @param operator
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public void setOperator(Integer operator) 
            throws OMIllegalArgumentException, OMIllegalStateException {
        if (operator == null) return;
        this.operatorInt = operator;
        // The integer is stored even if getOperatorType cannot map it, so operatorInt can be set
        // while operator is not.
        this.operator = KqiOperatorTypes.getOperatorType(operator);
        registerProperty("OPERATOR");
    }
    /**
     * Returns the name of the related Resource Type
     * @return the resource type name
     */
    public String getResourceTypeName() {
        return resourceTypeName;
    }
    /**
     * Sets the name of the related resource type
     * @param resourceTypeName
     */
    public void setResourceTypeName(String resourceTypeName) {
        this.resourceTypeName = resourceTypeName;
    }
    /**
     * Returns the name of the breakdown Resource Type.
     * @return the breakdown resource type name
     */
    public String getBreakdownRTName() {
        return breakdownRTName;
    }
    /**
     * Sets the name of the breakdown Resource Type.
     * @param breakdownRTName
     */
    public void setBreakdownRTName(String breakdownRTName) {
        this.breakdownRTName = breakdownRTName;
    }
    
    /**
     * Get the violation threshold.
     * @throws OMIllegalStateException
     */
    public Double getViolationThreshold() throws OMIllegalStateException {
        return violationThreshold;
    }
    
    /**
     * Set the violation threshold. <tt>null</tt> is ignored.
     * @param threshold
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public void setViolationThreshold(Double threshold) 
            throws OMIllegalArgumentException, OMIllegalStateException {
        if (threshold == null) return;
        this.violationThreshold = threshold;
        registerProperty("VIOLATIONTHRESHOLD");
    }
    
    
    public String getResourceType() throws OMIllegalStateException {
        return resourceType;
    }
    
    public final String getResourceType_FK() throws OMIllegalStateException {
        return resourceType_Fk;
    }
    
    /**
     * Set ResourceType_FK value (the primary key of the related ResourceType). <tt>null</tt> is ignored.
     * @param v
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public final void setResourceType_FK(String v) throws OMIllegalArgumentException, OMIllegalStateException {
        if (v==null) return;
        resourceType_Fk = v;
        registerProperty("RESOURCETYPE_FK");
                
    }
    
    
    /**
     * Returns the ResourceType associated with the Model
     */
    public final ResourceTypeKey extractResourceTypeKey() {
        return resourceTypeKey;
    }
    
    /**
     * Sets the ResourceType associated with the Model (marshalled to a local field value and (PK) FK Key).
     * @param k
     */
    public final void storeResourceTypeKey(ResourceTypeKey k) {
        if (k == null) return;
        resourceTypeKey = k;
        try {
            // The marshalled form, the primary key and both registrations are done together so
            // that RESOURCETYPE and RESOURCETYPE_FK stay consistent with the key object.
            resourceType = resourceTypeKey.marshal();
            registerProperty("RESOURCETYPE");
            resourceType_Fk = (String) resourceTypeKey.getPrimaryKey();
            registerProperty("RESOURCETYPE_FK");
        }
        catch (OMIllegalStateException ois) {
            // On failure, the key object is already replaced but the string and FK fields may
            // still hold the earlier values.
            getTraceAccess().error(ois);
        }
    }
    
    /**
     * Sets the ResourceType associated with the Model (marshalled); the value is parsed
     * and the ResourceTypeKey and FK value derived from it.
     * @param resType
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public void setResourceType(String resType) throws OMIllegalArgumentException, OMIllegalStateException {
        if (null == resType) return;
        this.resourceType = resType;
        registerProperty("RESOURCETYPE");
        // The string is decoded into a key and the FK is derived from it. If decoding yields null,
        // the earlier FK is kept, because setResourceType_FK is skipped.
        this.resourceTypeKey = (ResourceTypeKey) decodeComplexAttributeValue(resType, new ResourceTypeKey());
        if (resourceTypeKey != null) {
            // setResourceType_FK ignores null, so a key with no primary key leaves the old FK in
            // place.
            setResourceType_FK((String) resourceTypeKey.getPrimaryKey());
        }
    }
  
    
    /**
     * Get the KQI Model unit.
     * @throws OMIllegalStateException
     */
    public Integer getUnit() throws OMIllegalStateException {
        return unitInt;
    }

    /**
     * Retrieve the Weight Unit.
     * @return the weight unit, or WEIGHT_UNIT_NOT_SET if not set
     * @throws OMIllegalStateException
     */
    public Integer getWeightUnit() throws OMIllegalStateException {
        if(weightUnit == null) {
            return KqiModelConstants.WEIGHT_UNIT_NOT_SET;
        }
        return weightUnit;
    }

    
    /**
     * Set the KQI Model unit. <tt>null</tt> is ignored.
     * @param unit
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public void setUnit(Integer unit) 
            throws OMIllegalArgumentException, OMIllegalStateException {
        if (null == unit) return;
        unitInt = unit;
        // As with the operator, unitInt and unit are updated together here; storeUnit does the
        // reverse conversion.
        this.unit = KqiUnitTypes.getUnitType(unit);
        registerProperty("UNIT");
    }
    
    /**
     * Sets the Weight Unit.
     * @param weightUnit
     * @throws OMIllegalArgumentException if the weight unit has no known name
     * @throws OMIllegalStateException
     */
    public void setWeightUnit(Integer weightUnit) 
        throws OMIllegalArgumentException, OMIllegalStateException {
        // Null is treated as WEIGHT_UNIT_NOT_SET rather than ignored, so that constant must have a
        // name in WeightUnit or a null argument throws.
        if (null == weightUnit) {
            this.weightUnit = KqiModelConstants.WEIGHT_UNIT_NOT_SET;
        } else {
            this.weightUnit = weightUnit;
        }
        // Validation happens after the field is assigned, so when an exception is thrown the
        // invalid value stays in the field, but it is not registered.
        String unitName = WeightUnit.getInstance().getUnitName(this.weightUnit);
        if(unitName == null) {
            throw new OMIllegalArgumentException("failed to resolve weight unit:"+this.weightUnit);
        }
        registerProperty("WEIGHTUNIT");
    }
    
    
    /**
     * Get the KQI Model unit type.
     */
    public KqiUnitTypes extractUnit() {
        return unit;
    }

    /**
     * Set the KQI Model unit type.
     */
    public void storeUnit(KqiUnitTypes unit) {
        if (null == unit) return;
        this.unit = unit;
        unitInt = unit.toInteger();
        registerProperty("UNIT");
    }

    
    
    /**
     * Describes if this KQI can be contracted to other Resources in order to derive its values.
     * 
     * @throws OMIllegalStateException
     */
    public Boolean isContractable() throws OMIllegalStateException {
        return contractable;
    }

    /**
     * Describes if this KQI can be contracted to other Resources in order to derive its values.
     * <tt>null</tt> is ignored.
     * @param contractable
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public void setContractable(Boolean contractable) 
            throws OMIllegalArgumentException, OMIllegalStateException {
        if (contractable == null) return;
        this.contractable = contractable;
        registerProperty("CONTRACTABLE");
    }
    
    /**
     * Define if the KQI defined by this model can be used in aggregation by another model.
     * @return <tt>true</tt> if can be used, <tt>false</tt> if it can't.
     * @throws OMIllegalStateException
     */
    public Boolean isCombinable() throws OMIllegalStateException {
        return combinable;
    }    
   
    /**
     * Define if the KQI defined by this model can be used in aggregation by another model. 
     * <tt>null</tt> is ignored.
     * @param combinable
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public void setCombinable(Boolean combinable) 
            throws OMIllegalArgumentException, OMIllegalStateException {
        if (combinable == null) return;
        this.combinable = combinable;
        registerProperty("COMBINABLE");
    }
   
    /**
     * Get the violation message.
     * @throws OMIllegalStateException
     */
    public String getViolationText() throws OMIllegalStateException {
        return violationText;
    }
    
    /**
     * Set the violation message. <tt>null</tt> is ignored.
     * @param text
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public void setViolationText(String text) 
            throws OMIllegalArgumentException, OMIllegalStateException {
        if(text == null) return;
        this.violationText = text;
        registerProperty("VIOLATIONTEXT");
    }
     
    /**
     * Get the timeout period for aggregated kqi calculation to wait for the 
     * children kqi updates.
     * @throws OMIllegalStateException
     */
    public Integer getTimeout() throws OMIllegalStateException {
        return timeout;
    }

    /**
     * Set the timeout period for aggregated kqi calculation to wait for the 
     * children kqi updates. <tt>null</tt> is ignored.
     * @param timeout
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public void setTimeout(Integer timeout) 
            throws OMIllegalArgumentException, OMIllegalStateException {
        if(timeout == null) return;
        this.timeout = timeout;
        registerProperty("TIMEOUT");
    }

    /**
     * Get a child kqi update window size.
     * @throws OMIllegalStateException
     */
    public Integer getWindowSize() throws OMIllegalStateException {
        return windowSize;
    }

    /**
     * Set a child kqi update window size.
     * @param windowSize
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public void setWindowSize(Integer windowSize) 
            throws OMIllegalArgumentException, OMIllegalStateException {
        // Null is not ignored here; a null window size is stored and registered.
        this.windowSize = windowSize;
        registerProperty("WINDOWSIZE");
    }


    /**
     * Get the type of window holding the children kqi updates. 
     * @throws OMIllegalStateException
     */
    public Integer getWindowType() throws OMIllegalStateException {
        return windowType;
    }

    /**
     * Set the type of window holding the children kqi updates. <tt>null</tt> is ignored.
     * @param windowType
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public void setWindowType(Integer windowType) 
      throws OMIllegalArgumentException, OMIllegalStateException {
        if(windowType == null) return;
        this.windowType = windowType;
        registerProperty("WINDOWTYPE");
    }



    /**
     * @return Returns the isCombinable.
     */
    public Boolean getCombinable() throws OMIllegalStateException{
        return isCombinable();
    }
    /**
     * @return Returns the isContractable.
     */
    public Boolean getContractable() throws OMIllegalStateException{
        return isContractable();
    }
    /**
     * Set bean property kpi. <tt>null</tt> is ignored.
     * @param b
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */   
    public void setKpi(Boolean b) throws OMIllegalArgumentException, OMIllegalStateException {
        if(b == null) return;
        this.kpi = b;
        registerProperty("KPI");
    }

    /**
     * Return bean property kpi.
     * @return Boolean kpi
     * @throws OMIllegalStateException
     */   
    public Boolean isKpi() throws OMIllegalStateException {
        return kpi;
    }

    

    /**
     * Return bean property kpi.
     * @return Boolean kpi
     * @throws OMIllegalStateException
     */   
    public Boolean getKpi() throws OMIllegalStateException {
        return isKpi();
    }

    /**
     * Return bean user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * set bean user name
     * Used to pass the user name for KQI model creation. <tt>null</tt> is ignored.
     */
    public void setUserName(String userName) {
        if (userName == null) return;
        this.userName = userName;
    }
    
    /*******************************************************************/
    /*  Breakdown fields related methods                               */
    /*******************************************************************/
    /**
     * Get the Breakdown Name as explicitly set for the service KQI Model.
     * @return the breakdown name
     * @throws OMIllegalStateException
     */
    public String getBreakdownName() throws OMIllegalStateException {
        return breakdownName;
    }

    /**
     * Get the Breakdown ResourceType reference as explicitly set for the service KQI Model.
     * @return a string value identifying the ResourceType instance
     * @throws OMIllegalStateException
     */
    public String getBreakdownRT() throws OMIllegalStateException {
        return breakdownRT;
    }
    /**
     * Returns the BreakdownRT_FK value.
     */
    public final String getBreakdownRT_FK() throws OMIllegalStateException {
        return breakdownRT_Fk;
    }

    /**
     * Set BreakdownRT_FK value.
     * @param v
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public final void setBreakdownRT_FK(String v) throws OMIllegalArgumentException, OMIllegalStateException {
        breakdownRT_Fk = v;
        registerProperty("BREAKDOWNRT_FK");
    }
    /**
     * Extract the current breakdown ResourceType key.
     * To set a new BreakdownResourceTypeKey use storeBreakdownRTKey(k) method,
     * which keeps the ForeignKey link field up to date.
     * @return the <tt>ResourceTypeKey</tt> of the breakdown, 
     * or <tt>null</tt> if none is set.
     */
    public final ResourceTypeKey extractBreakdownRTKey() {
        return breakdownRTKey;
    }
    
    /**
     * Set the breakdown ResourceType, and update the ForeignKey link field (<tt>BreakdownRT_FK</tt>).
     * <tt>null</tt> is ignored.
     * @param k the breakdown resource type key.
     */
    public final void storeBreakdownRTKey(ResourceTypeKey k) {
        if (k == null) return;
        breakdownRTKey = k;
        try {
            breakdownRT = breakdownRTKey.marshal();
            registerProperty("BREAKDOWNRT");
            // Going through setBreakdownRT_FK registers BREAKDOWNRT_FK, keeping the FK in step
            // with the marshalled BREAKDOWNRT.
            setBreakdownRT_FK((String) breakdownRTKey.getPrimaryKey());
        }
        catch (OMException oex) {
            getTraceAccess().error(oex);
        }
    }
    
    /**
     * Return the TagList for this model
     * @return the raw tag list, or <tt>null</tt> if it is not set.
     * @throws OMIllegalStateException
     */
    public String getTagList() throws OMIllegalStateException {
        return tagListStr;
    }

    /**
     * Explicitly set the Breakdown Name.
     * @param breakdown the breakdown name.
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public void setBreakdownName(String breakdown) 
            throws OMIllegalArgumentException, OMIllegalStateException {
        breakdownName = breakdown;
        registerProperty("BREAKDOWNNAME");
                
    }
    
    /**
     * @return the parsed tag list, or <tt>null</tt> if it is not set.
     */
    public TagList extractTagList() {
        return tagList;
    }

    /**
     * Store the tag list and its marshalled form. <tt>null</tt> is ignored.
     * @param tlist the tag list
     */
    public void storeTagList(TagList tlist) {
        if (tlist==null) return;
        this.tagList = tlist;
        try {
            // The marshalled string is what gets serialised, because getTagList returns tagListStr
            // and TAGLIST is written as a string.
            tagListStr = tagList.marshal();
            registerProperty("TAGLIST");
        } catch (OMException e) {
            getTraceAccess().error(e);
        }                
    }

    
    

    

    /**
     * Explicitly set the Breakdown Resource Type reference.
     * This is to be set using the value created from <tt>marshal()</tt> from the ResourceTypeKey,
     * and this value should then be a marshalled ResourceTypeKey value.
     * @param breakdownResType the resource type reference.
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public void setBreakdownRT(String breakdownResType) 
            throws OMIllegalArgumentException, OMIllegalStateException {
        breakdownRT = breakdownResType;
        registerProperty("BREAKDOWNRT");
        // Unlike the resource type, null here clears the breakdown key and its FK, and registers
        // all of these as null.
        if (breakdownRT == null) {
            breakdownRTKey = null;
            setBreakdownRT_FK(null);
            return;
        }
        breakdownRTKey = (ResourceTypeKey) decodeComplexAttributeValue(breakdownResType, new ResourceTypeKey());
        if (breakdownRTKey != null) {
            setBreakdownRT_FK((String) breakdownRTKey.getPrimaryKey());
        }
    }
    


    /*******************************************************************/
    /*  Tag list related methods                                       */
    /*******************************************************************/
    /**
     * Explicitly set Tag List for the Model. This value should be valid in terms of the 
     * marshalling of the TagList class.
     * @param tagList containing the tag and weight values.
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public synchronized void setTagList(String tagList) 
            throws OMIllegalArgumentException, OMIllegalStateException {
        if (tagList == null) return;
        tagListStr = tagList;
        // The raw string is stored before parsing. If unmarshal throws, tagListStr has already
        // changed but tagList and the registration have not.
        this.tagList = (TagList) new TagList().unmarshal(tagList);
        registerProperty("TAGLIST");
                
    }

    public Integer getRollupId() {
        return rollupId;
    }

    public void setRollupId(Integer rollupId) {
        this.rollupId = rollupId;
        registerProperty("ROLLUPID");
    }

    public String getRollupComputation() {
        return rollupComputation;
    }

    /**
     * Sets the marshalled rollup computation; <tt>null</tt> clears it.
     */
    public void setRollupComputation(String computation)
            throws OMIllegalArgumentException, OMIllegalStateException {
        this.rollupFormula = (computation == null) ? null : RollupFormula.unmarshalFormula(computation);
        this.rollupComputation = computation;
        registerProperty("ROLLUPCOMPUTATION");
    }

    public RollupFormula extractRollupComputation() {
        return rollupFormula;
    }

    public void storeRollupComputation(RollupFormula formula) {
        if (formula == null) return;
        this.rollupFormula = formula;
        this.rollupComputation = formula.marshal();
        registerProperty("ROLLUPCOMPUTATION");
    }

    /*******************************************************************/
    /*  Templated Model related methods                                */
    /*******************************************************************/
    /**
     * Returns the name of the model used as a template for this model, if any.
     * @return the name of the related KQI Model template, may be <tt>null</tt>.
     * @throws OMIllegalStateException
     */
    public String getTemplateModelName() throws OMIllegalStateException {
        return templateModelName;
    }

    /**
     * The package the model belongs to: none here, KQI_SIMPLEMODEL and KQI_COMBMODEL keep no
     * package, so the model is in no package (null).
     */
    public String getPackageName() {
        return null;
    }

    /**
     * Sets the name of the model used as a template for this model. <tt>null</tt> is ignored.
     * @param templateModelName
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public void setTemplateModelName(String templateModelName) 
            throws OMIllegalArgumentException, OMIllegalStateException {
        if  (templateModelName == null) return;
        this.templateModelName = templateModelName;
        registerProperty("TEMPLATEMODELNAME");
                
    }

    /*******************************************************************/
    /*  KQI template model related methods                             */
    /*******************************************************************/
    /**
     * Returns list of instantiation tags if present within the TagList for this Model
     * @return a list of the instantiation tags, or <tt>null</tt> if no tag list exists.
     * @throws OMIllegalStateException
     */
    public synchronized List extractInstantiationTags() throws OMIllegalStateException {
        if (tagList == null) return null;
        // The list is a fixed-size view over the array returned by getTags, so add and remove are
        // unsupported.
        return Arrays.asList(tagList.getTags(TagEnum.KQIINSTANTIATION));
    }
    
    /**
     * Store list of instantiation tags. A <tt>null</tt> or empty list is ignored.
     * @param tags should contain tags in string format
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    public synchronized void storeInstantiationTags(List tags) 
            throws OMIllegalArgumentException, OMIllegalStateException {
        if (tags == null || tags.size() == 0) return;
        // The existing tag list is edited in place, and only instantiation tags are replaced;
        // other tag kinds stay untouched.
        TagList tagList = extractTagList();
        if (tagList == null) tagList = new TagList();
        tagList.clearTags(TagEnum.KQIINSTANTIATION);
        tagList.setTag(TagEnum.KQIINSTANTIATION,
                (String[]) tags.toArray(new String[0]));
        // Re-storing regenerates the marshalled string so that tagListStr matches the edited list.
        storeTagList(tagList);
    }    
    

    
    /**
     * Implementation of the serialisation of this object
     */
    public synchronized void writeExternal(ObjectOutput out) throws IOException {
        // The order here is the wire format: entity key, version number, then each attribute as a
        // presence flag plus value, then user name and resource type name. readExternal must
        // mirror this sequence exactly.
        writeEntityKey(out);
        try {
            out.writeLong(lastUpdateVersionNumber);

            writeAttribute("PKUID", TYPE_STRING, out);
            writeAttribute("AGGREGATE", TYPE_BOOLEAN, out);
            writeAttribute("BREAKDOWNNAME", TYPE_STRING, out);
            writeAttribute("BREAKDOWNRT", TYPE_STRING, out);
            writeAttribute("BREAKDOWNRT_FK", TYPE_STRING, out);
            writeAttribute("CATEGORY", TYPE_STRING, out);
            writeAttribute("COMBINABLE", TYPE_BOOLEAN, out);
            writeAttribute("CONTRACTABLE", TYPE_BOOLEAN, out);
            writeAttribute("DESCRIPTION", TYPE_STRING, out);
            writeAttribute("KPI", TYPE_BOOLEAN, out);
            writeAttribute("LABEL", TYPE_STRING, out);
            writeAttribute("MODELNAME", TYPE_STRING, out);
            writeAttribute("OPERATOR", TYPE_INTEGER, out);
            writeAttribute("RESOURCETYPE", TYPE_STRING, out);
            writeAttribute("RESOURCETYPE_FK", TYPE_STRING, out);
            writeAttribute("TAGLIST", TYPE_STRING, out);
            writeAttribute("TEMPLATEMODELNAME", TYPE_STRING, out);
            writeAttribute("UNIT", TYPE_INTEGER, out);
            writeAttribute("WEIGHTUNIT", TYPE_INTEGER, out);
            writeAttribute("VIOLATIONTEXT", TYPE_STRING, out);
            writeAttribute("VIOLATIONTHRESHOLD", TYPE_DOUBLE, out);
            writeAttribute("WARNINGLEVEL", TYPE_INTEGER, out);
            writeAttribute("WINDOWSIZE", TYPE_INTEGER, out);
            writeAttribute("WINDOWTYPE", TYPE_INTEGER, out);
            writeAttribute("ROLLUPID", TYPE_INTEGER, out);
            writeAttribute("ROLLUPCOMPUTATION", TYPE_STRING, out);
            
            // User name and resource type name are not registered properties, so they are written
            // by hand after the attributes, using the same flag-then-value layout.
            if (getUserName() == null)
                out.writeBoolean(false);
            else {
                out.writeBoolean(true);
                out.writeUTF(getUserName());
            }
            
            if (getResourceTypeName() == null)
                out.writeBoolean(false);
            else {
                out.writeBoolean(true);
                out.writeUTF(getResourceTypeName());
            }
        }
        catch(OMIllegalArgumentException aex) {
            getTraceAccess().error(aex);
            // The message says unmarshall even though this path is writing; modelName may be null
            // here.
            throw new IOException("Can't unmarshall KQI model - " 
                    + modelName + ". " + aex.getMessage());
        }
    }
    
    /**
     * A type constant used by methods marshalling the basic data types.
     */
    private static final byte TYPE_STRING = 2;
    
    /**
     * A type constant used by methods marshalling the basic data types.<br>
     * Note that this is actually stored as 32-bit <tt>int</tt> type
     */
    private static final byte TYPE_INTEGER = 3;
    
    /**
     * A type constant used by methods marshalling the basic data types.
     */
    private static final byte TYPE_BOOLEAN = 4;

    /**
     * A type constant used by methods marshalling the basic data types.
     */
    private static final byte TYPE_DOUBLE = 5;
    
    /** 
     * Helper method for writing a general attribute value to the ObjectOutput stream.<br>
     * The types of data supported are <tt>String, Integer, Boolean and Double</tt>; a leading
     * boolean flag tells whether a value follows.
     * @param attribute string constant identifier for the attribute (must be identifier for valid property)
     * @param type one of the type values defined above.
     * @param out the ObjectOutput being written
     * @return <tt>true</tt> if a value was written, <tt>false</tt> if the attribute is not populated or <tt>null</tt>.
     * @throws IOException on write failure or an unknown type
     */
    protected boolean writeAttribute(String attribute, byte type, ObjectOutput out) 
            throws IOException, OMIllegalArgumentException {
        boolean written = false;
        Object values = null;
        // An attribute that was never registered is written as absent even if its field holds a
        // value, so only properties passed through registerProperty survive serialisation.
        if (super.isPopulated(attribute)) {
            if ((values = this.get(attribute)) != null) {
                written = true;
                out.writeBoolean(written);
                switch(type) {
                    case TYPE_STRING: out.writeUTF((String) values); break;
                    case TYPE_INTEGER: 
                        // Any Number is accepted and truncated to a 32-bit int, so a Long or
                        // Double stored under an integer attribute loses its high bits or its
                        // fraction.
                        Number n = (Number) values;
                        out.writeInt(n.intValue()); break;
                    case TYPE_BOOLEAN: out.writeBoolean(((Boolean)values).booleanValue()); break;
                    case TYPE_DOUBLE: out.writeDouble(((Double)values).doubleValue()); break;
                    // Reached only when the caller passes an unknown type code. The true flag has
                    // already been written at this point, so the stream is left unusable.
                    default: throw new IOException("Unknown type found when marshalling object");
                }
            }
        }
        // Exactly one presence flag is written per attribute in all cases: true before a value, or
        // a single false when the attribute is unpopulated or null. The reader depends on that one
        // boolean being there.
        if (!written) out.writeBoolean(written);
        return written;
    } 

    
    /**
     * Implementation of the de-serialization of this object
     * @throws IOException on any OMException
     */
    public synchronized void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The key is read first and the long version next, then the attributes in the exact order
        // writeExternal wrote them; there are no field names in the stream, so adding, removing or
        // reordering one attribute in only one of the two methods misaligns every later read.
        readEntityKey(in);
        try {
            
            lastUpdateVersionNumber = in.readLong();
            readAttribute("PKUID", TYPE_STRING, in);
            readAttribute("AGGREGATE", TYPE_BOOLEAN, in);
            readAttribute("BREAKDOWNNAME", TYPE_STRING, in);
            readAttribute("BREAKDOWNRT", TYPE_STRING, in);
            readAttribute("BREAKDOWNRT_FK", TYPE_STRING, in);
            readAttribute("CATEGORY", TYPE_STRING, in);
            readAttribute("COMBINABLE", TYPE_BOOLEAN, in);
            readAttribute("CONTRACTABLE", TYPE_BOOLEAN, in);
            readAttribute("DESCRIPTION", TYPE_STRING, in);
            readAttribute("KPI", TYPE_BOOLEAN, in);
            readAttribute("LABEL", TYPE_STRING, in);
            readAttribute("MODELNAME", TYPE_STRING, in);
            readAttribute("OPERATOR", TYPE_INTEGER, in);
            readAttribute("RESOURCETYPE", TYPE_STRING, in);
            readAttribute("RESOURCETYPE_FK", TYPE_STRING, in);
            readAttribute("TAGLIST", TYPE_STRING, in);
            readAttribute("TEMPLATEMODELNAME", TYPE_STRING, in);
            readAttribute("UNIT", TYPE_INTEGER, in);
            readAttribute("WEIGHTUNIT", TYPE_INTEGER, in);
            readAttribute("VIOLATIONTEXT", TYPE_STRING, in);
            readAttribute("VIOLATIONTHRESHOLD", TYPE_DOUBLE, in);
            readAttribute("WARNINGLEVEL", TYPE_INTEGER, in);
            readAttribute("WINDOWSIZE", TYPE_INTEGER, in);
            readAttribute("WINDOWTYPE", TYPE_INTEGER, in);
            readAttribute("ROLLUPID", TYPE_INTEGER, in);
            readAttribute("ROLLUPCOMPUTATION", TYPE_STRING, in);

            // These two trailing fields must be read in the same order they were written: user
            // name first, then resource type name.
            if (in.readBoolean()) {
                String userName = in.readUTF();
                if (userName != null)
                    setUserName(userName);
            }
            if (in.readBoolean()) {
                String resourceTypeName = in.readUTF();
                if (resourceTypeName != null)
                    setResourceTypeName(resourceTypeName);
            }
                
        }
        catch(OMException aex) {
            getTraceAccess().error(aex);
            throw new IOException("Can't unmarshall KQI model - " 
                    + modelName + ". " + aex.getMessage());
        }
    }
    
    /**
     * Read Attribute value from the ObjectInput and set it on this entity
     * (<tt>null</tt> if the value was not written).
     * @param attribute
     * @param type
     * @param in
     * @throws IOException on read failure or an unknown type
     * @throws OMIllegalArgumentException
     * @throws OMIllegalStateException
     */
    protected void readAttribute(String attribute, byte type, ObjectInput in) 
    		throws IOException, OMIllegalArgumentException, OMIllegalStateException {
        boolean written = in.readBoolean();
        if (written) {
            Object rawObj = null;
            switch(type) {
                case TYPE_STRING: 
					rawObj = in.readUTF();
					break;

                case TYPE_INTEGER:
					int i = in.readInt();
                	// The type codes must match those used by writeAttribute; boxed values are
                	// created so setAttributeValue receives objects.
                	rawObj = new Integer(i);
                	break;
                
                case TYPE_BOOLEAN:
					boolean b = in.readBoolean();
                	rawObj = b ? Boolean.TRUE : Boolean.FALSE;
                	break;
                
                case TYPE_DOUBLE:
					double d = in.readDouble();
                	rawObj = new Double(d);
                	break;
                
                default:
					throw new IOException("Unknown type found while unmarshalling attribute - " + attribute); 
            }
            // Values go through setAttributeValue, so they land in the same property slots that
            // writeAttribute reads through get().
            super.setAttributeValue(attribute, rawObj);
        }
        else {
            // An absent flag clears the attribute rather than leaving its current value, so a
            // reused instance keeps no stale fields from a previous read.
            super.setAttributeValue(attribute, null);   
        }
    }


    
    /**
     * Write the Entity Key data to the ObjectOutput
     * @param out
     * @throws IOException
     */
    protected abstract void writeEntityKey(ObjectOutput out) throws IOException ;

    /**
     * Read the Entity Key data from the ObjectInput
     * @param in
     * @throws IOException
     * @throws ClassNotFoundException
     */
    protected abstract void readEntityKey(ObjectInput in) throws IOException, ClassNotFoundException ;

    
}

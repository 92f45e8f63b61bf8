/*
 * Holds the attributes of one KQI model as boxed, nullable fields, copied out of a KqiModelContent
 * key/value source. Building with a content object runs initialise, which first calls clear and
 * then reads each attribute by key (or by a dedicated accessor) and casts it. After that the
 * fields are read and changed through plain getters and setters. equals compares field by field,
 * but only the fields set on the receiving side, and toString prints most fields as one
 * colon-separated line.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.data;

import com.caldazo.sm.kqims.om.kqimodel.KqiModelConstants;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract, so it is only created through a subclass. Both constructors and all setters leave the
 * state freely mutable, and nothing here synchronises access.
 */
public abstract class KQIModelData {

    /**
     * Every attribute is a boxed type starting as null, so "not supplied" stays distinct from
     * false or zero.
     */
    protected String modelName = null;
    protected String category = null;
    protected String label = null;
    protected String description = null;
    protected Boolean aggregate = null;
    protected Integer warningLevel = null;
    protected Double violationThreshold = null;
    protected Integer operator = null;
    protected String resourceType = null;
    protected String resourceTypeName = null;
    protected Integer unit = null;
    /**
     * Starts as null here, but clear() gives it KqiModelConstants.WEIGHT_UNIT_NOT_SET instead. Its
     * value after the no-arg constructor therefore differs from its value after clear().
     */
    protected Integer weightUnit = null;
    protected Boolean contractable = null;
    protected Boolean combinable = null;
    protected String violationText = null;
    protected String computation = null;
    protected Integer timeout = null;
    protected Integer windowSize = null;
    protected Integer windowType = null;
    protected Boolean kpi = null;
    protected String userName = null;
    protected String tagList = null;
    protected String breakdownName = null;
    protected String breakdownResourceType = null;
    protected String breakdownResourceTypeName = null;
    /**
     * Never read from the content by initialise, so it is filled only through its setter; clear()
     * and therefore initialise reset it to null.
     */
    protected String templateModelName = null;
    /**
     * Set only by the one-argument constructor; a later initialise call with another model leaves
     * this reference pointing at the first one.
     */
    protected KqiModelContent content = null;
    /**
     * Raw list that neither clear() nor initialise touches, so report categories survive
     * re-initialisation.
     */
    protected List reportCategories = new ArrayList();

    /**
     * initialise runs before content is stored; if a cast inside it throws, construction fails. A
     * null model fails on the first model.get call.
     */
    public KQIModelData(KqiModelContent model) {
        initialise(model);
        content = model;
    }

    /**
     * Leaves every attribute null, including weightUnit, because clear() is not called here.
     */
    public KQIModelData() {
    }

    /**
     * clear() runs first so that templateModelName, which this method never assigns, ends null.
     * Each cast throws ClassCastException when the stored value has another type; an Integer 5
     * stored under "VIOLATIONTHRESHOLD", for example, fails the Double cast. Three fields come
     * from dedicated accessors on the model instead of keys.
     */
    public void initialise(KqiModelContent model) {
        clear();
        modelName =  (String) model.get("MODELNAME");
        category =  (String) model.get("CATEGORY");
        label =  (String) model.get("LABEL");
        description =  (String) model.get("DESCRIPTION");
        aggregate =  (Boolean) model.get("AGGREGATE");
        warningLevel =  (Integer) model.get("WARNINGLEVEL");
        violationThreshold =  (Double) model.get("VIOLATIONTHRESHOLD");
        operator =  (Integer) model.get("OPERATOR");
        resourceType =  (String) model.get("RESOURCETYPE");
        resourceTypeName = model.getResourceTypeName();
        unit =  (Integer) model.get("UNIT");
        contractable =  (Boolean) model.get("CONTRACTABLE");
        combinable =  (Boolean) model.get("COMBINABLE");
        violationText =  (String) model.get("VIOLATIONTEXT");
        computation =  (String) model.get("COMPUTATION");
        timeout =  (Integer) model.get("TIMEOUT");
        windowSize =  (Integer) model.get("WINDOWSIZE");
        windowType =  (Integer) model.get("WINDOWTYPE");
        kpi =  (Boolean) model.get("KPI");
        userName = model.getUserName();
        tagList =  (String) model.get("TAGLIST");
        breakdownName =  (String) model.get("BREAKDOWNNAME");
        breakdownResourceType =  (String) model.get("BREAKDOWNRT");
        // Like resourceTypeName, the breakdown name is taken from an accessor rather than the
        // "BREAKDOWNRT" key read just above.
        breakdownResourceTypeName = model.getBreakdownRTName();
        // Runs last and replaces the WEIGHT_UNIT_NOT_SET value that clear() just set with whatever
        // the model holds under this key.
        weightUnit = (Integer) model.get("WEIGHTUNIT");
    }

    /**
     * Resets only the attribute fields; content and reportCategories keep their values.
     */
    protected void clear() {
        modelName = null;
        category = null;
        label = null;
        description = null;
        aggregate = null;
        warningLevel = null;
        violationThreshold = null;
        operator = null;
        resourceType = null;
        resourceTypeName = null;
        unit = null;
        contractable = null;
        combinable = null;
        violationText = null;
        computation = null;
        timeout = null;
        windowSize = null;
        windowType = null;
        kpi = null;
        userName = null;
        tagList = null;
        breakdownName = null;
        breakdownResourceType = null;
        breakdownResourceTypeName = null;
        templateModelName = null;
        // The one field reset to a sentinel constant instead of null.
        weightUnit = KqiModelConstants.WEIGHT_UNIT_NOT_SET;
    }

    /**
     * The content parameter shadows the field of the same name, so the lookup uses the argument,
     * not the stored content. initialise calls model.get directly rather than going through this
     * method.
     */
    protected Object extractData(KqiModelContent content, String data) {
        return content.get(data);
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean isAggregate() {
        return aggregate;
    }

    public void setAggregate(Boolean aggregate) {
        this.aggregate = aggregate;
    }

    public Double getViolationThreshold() {
        return violationThreshold;
    }

    public void setViolationThreshold(Double violationThreshold) {
        this.violationThreshold = violationThreshold;
    }

    public Integer getWarningLevel() {
        return warningLevel;
    }

    public void setWarningLevel(Integer warningLevel) {
        this.warningLevel = warningLevel;
    }

    public Integer getWindowSize() {
        return windowSize;
    }

    public void setWindowSize(Integer windowSize) {
        this.windowSize = windowSize;
    }

    public Integer getWindowType() {
        return windowType;
    }

    public void setWindowType(Integer windowType) {
        this.windowType = windowType;
    }

    public String getViolationText() {
        return violationText;
    }

    public String getBreakdownName() {
        return breakdownName;
    }

    public void setBreakdownName(String breakdownName) {
        this.breakdownName = breakdownName;
    }

    public String getBreakdownResourceType() {
        return breakdownResourceType;
    }

    public void setBreakdownResourceType(String breakdownResourceType) {
        this.breakdownResourceType = breakdownResourceType;
    }

    public String getBreakdownResourceTypeName() {
        return breakdownResourceTypeName;
    }

    public void setBreakdownResourceTypeName(String breakdownResourceTypeName) {
        this.breakdownResourceTypeName = breakdownResourceTypeName;
    }

    public Boolean getCombinable() {
        return combinable;
    }

    public void setCombinable(Boolean combinable) {
        this.combinable = combinable;
    }

    public String getComputation() {
        return computation;
    }

    public void setComputation(String computation) {
        this.computation = computation;
    }

    public Boolean getContractable() {
        return contractable;
    }

    public void setContractable(Boolean contractable) {
        this.contractable = contractable;
    }

    public Boolean getKpi() {
        return kpi;
    }

    public void setKpi(Boolean kpi) {
        this.kpi = kpi;
    }

    public Integer getOperator() {
        return operator;
    }

    public void setOperator(Integer operator) {
        this.operator = operator;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceTypeName() {
        return resourceTypeName;
    }

    public void setResourceTypeName(String resourceTypeName) {
        this.resourceTypeName = resourceTypeName;
    }

    public String getTagList() {
        return tagList;
    }

    public void setTagList(String tagList) {
        this.tagList = tagList;
    }

    public String getTemplateModelName() {
        return templateModelName;
    }

    public void setTemplateModelName(String templateModelName) {
        this.templateModelName = templateModelName;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public Integer getUnit() {
        return unit;
    }

    public void setUnit(Integer unit) {
        this.unit = unit;
    }

    /**
     * The parameter is named unit but writes weightUnit; the unit field stays as it was.
     */
    public void setWeightUnit(Integer unit) {
        this.weightUnit = unit;
    }

    public Integer getWeightUnit() {
        return weightUnit;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Boolean getAggregate() {
        return aggregate;
    }

    public void setViolationText(String violationText) {
        this.violationText = violationText;
    }

    /**
     * Null when the no-arg constructor was used.
     */
    public KqiModelContent getContent() {
        return content;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through
     * getReportCategories.
     */
    public void setReportCategories(List reportCategories) {
        this.reportCategories = reportCategories;
    }

    public List getReportCategories() {
        return reportCategories;
    }

    /**
     * One-sided match: a check runs only when this object's field is non-null, so a null field
     * matches anything. If a holds only modelName "X" and b holds modelName "X" and category "Y",
     * a.equals(b) is true but b.equals(a) is false, because b's category meets a null.
     * resourceType, breakdownResourceType, userName, weightUnit, content and reportCategories are
     * never compared.
     */
    public boolean equals(Object o) {

        // Also returns false for null, since instanceof is false for null. An instance of any
        // subclass passes.
        if(!(o instanceof KQIModelData)) {
            return false;
        }

        KQIModelData that = (KQIModelData) o;

        // The other side is read through its getter, so a subclass that overrides a getter changes
        // what is compared.
        if((this.modelName != null) && (!this.modelName.equals(that.getModelName()))) {
            return false;
        }

        if((this.category != null) && (!this.category.equals(that.getCategory()))) {
            return false;
        }

        if((this.label != null) && (!this.label.equals(that.getLabel()))) {
            return false;
        }

        if((this.description != null) && (!this.description.equals(that.getDescription()))) {
            return false;
        }

        if((this.aggregate != null) && (!this.aggregate.equals(that.getAggregate()))) {
            return false;
        }

        if((this.warningLevel != null) && (!this.warningLevel.equals(that.getWarningLevel()))) {
            return false;
        }

        // Double.equals compares bit patterns, so two NaN thresholds are equal while 0.0 and -0.0
        // are not.
        if((this.violationThreshold != null) && (!this.violationThreshold.equals(that.getViolationThreshold()))) {
            return false;
        }

        if((this.operator != null) && (!this.operator.equals(that.getOperator()))) {
            return false;
        }

        // The display name is compared here, not the resourceType code.
        if((this.resourceTypeName != null) && (!this.resourceTypeName.equals(that.getResourceTypeName()))) {
            return false;
        }

        if((this.unit != null) && (!this.unit.equals(that.getUnit()))) {
            return false;
        }

        if((this.contractable != null) && (!this.contractable.equals(that.getContractable()))) {
            return false;
        }

        if((this.combinable != null) && (!this.combinable.equals(that.getCombinable()))) {
            return false;
        }

        if((this.violationText != null) && (!this.violationText.equals(that.getViolationText()))) {
            return false;
        }

        if((this.computation != null) && (!this.computation.equals(that.getComputation()))) {
            return false;
        }

        if((this.timeout != null) && (!this.timeout.equals(that.getTimeout()))) {
            return false;
        }

        if((this.windowSize != null) && (!this.windowSize.equals(that.getWindowSize()))) {
            return false;
        }

        if((this.windowType != null) && (!this.windowType.equals(that.getWindowType()))) {
            return false;
        }

        if((this.kpi != null) && (!this.kpi.equals(that.getKpi()))) {
            return false;
        }

        if((this.tagList != null) && (!this.tagList.equals(that.getTagList()))) {
            return false;
        }

        if((this.breakdownName != null) && (!this.breakdownName.equals(that.getBreakdownName()))) {
            return false;
        }

        // Again the display name is compared, not breakdownResourceType.
        if((this.breakdownResourceTypeName != null) && (!this.breakdownResourceTypeName.equals(that.getBreakdownResourceTypeName()))) {
            return false;
        }

        if((this.templateModelName != null) && (!this.templateModelName.equals(that.getTemplateModelName()))) {
            return false;
        }

        // Reached only when every non-null field on this side matched the other object.
        return true;
    }

    /**
     * Each field appears as "name = value:" with null printed as "null", e.g. "modelName = X:label
     * = null:...". category, userName, weightUnit and reportCategories are not printed.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("modelName = " + getModelName() + ":");
        buffer.append("label = " + getLabel() + ":");                        //Label
        buffer.append("description = " + getDescription() + ":");
        buffer.append("aggregate = " + getAggregate() + ":");
        buffer.append("warningLevel = " + getWarningLevel() + ":");            //Warninglevel
        buffer.append("violationThreshold = " + getViolationThreshold() + ":");
        buffer.append("operator = " + getOperator() + ":");                    //Operator
        buffer.append("resourceType = " + getResourceType() + ":");                            //ResourceType
        buffer.append("resourceTypeName = " + getResourceTypeName() + ":");
        buffer.append("unit = " + getUnit() + ":");                            //Unit
        buffer.append("contractable = " + getContractable() + ":");            //Contractable
        buffer.append("combinable = " + getCombinable() + ":");
        buffer.append("violationText = " + getViolationText() + ":");        //ViolationText
        buffer.append("computation = " + getComputation() + ":");            //Computation
        buffer.append("timeout = " + getTimeout() + ":");                                //Timeout
        buffer.append("windowSize = " + getWindowSize() + ":");                        //Window Size
        buffer.append("windowType = " + getWindowType() + ":");                        //Window Type
        buffer.append("kpi = " + getKpi() + ":");
        buffer.append("tagList = " + getTagList() + ":");
        buffer.append("breakdownName = " + getBreakdownName() + ":");
        buffer.append("breakdownResourceType = " + getBreakdownResourceType() + ":");
        buffer.append("breakdownResourceTypeName = " + getBreakdownResourceTypeName() + ":");
        buffer.append("templateModelName = " + getTemplateModelName() + ":");
        return buffer.toString();
    }
}

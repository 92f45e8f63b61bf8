package com.caldazo.sm.combiner.server;

import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.shared.enums.InstantiationMethod;
import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.formula.Formula;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.sm.sqm.shared.exceptions.common.AdapterException;

import java.util.Map;
import java.util.Set;

/**
 * A read-only view of a simple KQI model for the combiner. Members the combiner does not use throw
 * UnsupportedOperationException.
 */
public final class PartialIndicatorClass implements IndicatorClass {
    private final String modelName;

    private final ResourceType resourceType;

    private final ResourceType breakdownResourceType;

    private final long lagTime;

    private String debug = null;

    private final Integer unit;

    private final Object pkuid;

    private final String templateName;

    /**
     * Creates a new <code>PartialIndicatorClass</code>.
     *
     * @param model
     *            a <code>SimpleKqiModelValue</code> object.
     * @param lagTime
     *            a <code>long</code> value.
     * @exception CombinerException
     *                if the model or its resource types cannot be resolved
     */
    public PartialIndicatorClass(final SimpleKqiModelValue model,
            final long lagTime) throws CombinerException {
        super();
        try {
            modelName = model.getModelName();
            this.lagTime = lagTime;
            unit = model.getUnit();
            pkuid = model.getEntityKey().getPrimaryKey();
            final String tn = model.getTemplateModelName();
            // When the template name is null or empty, the model name is used as the base name.
            templateName = (tn == null || tn.length() == 0) ? modelName : tn;

            final ResourceTypeKey rtKey = model.extractResourceTypeKey();

            resourceType = ResourceManagerFacade.getInstance().getResourceType(
                    rtKey);

            final ResourceTypeKey breakdownRTKey = model
                    .extractBreakdownRTKey();

            // A null breakdown key means the model is not regionalized.
            if ( breakdownRTKey != null ) {
                breakdownResourceType = ResourceManagerFacade.getInstance()
                        .getResourceType(breakdownRTKey);
            } else {
                breakdownResourceType = null;
            }
        } catch (AdapterException ex) {
            throw new CombinerException(ex);
        } catch (OMException ex) {
            throw new CombinerException(ex);
        }
    }

    /**
     * getResourceType
     *
     * Returns the resource type of the specified resource (the resource
     * not willing to breakdown this kqi).
     *
     * @return a <code>ResourceType</code> value
     */
    public final ResourceType getResourceType() {

        return resourceType;
    }

    /**
     * getBreakdownResourceType
     *
     * Returns the resource type of the specified resource (the resource that
     * breakdows this kqi).
     *
     * @return a <code>ResourceType</code> value
     */
    public final ResourceType getBreakdownResourceType() {

        return breakdownResourceType;
    }

    /**
     * getBreakdownResource
     *
     * Returns the breakdown resource.
     *
     * For this model, you can't get this information
     *
     * @return a <code>Resource</code> value
     */
    public final Resource getBreakdownResource() {
        throw new UnsupportedOperationException(
                "PartialIndicatorClass.getBreakdownResource() not implemented!");
    }

    /**
     * getName
     *
     * @return a <code>String</code> value
     */
    public final String getName() {
        return modelName;
    }

    /**
     * Returns true if this IndicatorClass represents the same model (as obtained
     * by getName) and is based on the same Resource template and optionally
     * on the same Breakdown Resource template.
     *
     * @param obj the object to compare with.
     * @return true if obj is an equivalent IndicatorClass.
     */
    public boolean equals(final Object obj) {
        // Compares model name, resource type and, only when this object has one, breakdown
        // resource type. hashCode is based on the model name only, so it stays consistent with
        // this comparison.
        if (obj == null || !(obj instanceof IndicatorClass)) {
            return false;
        }

        final IndicatorClass ic = (IndicatorClass) obj;

        // With no breakdown type here, the other object's breakdown type is not checked, so
        // equality may hold in one direction only.
        if (breakdownResourceType == null) {
            return modelName.equals(ic.getName())
                    && resourceType.equals(ic.getResourceType());
        }

        return modelName.equals(ic.getName())
                && resourceType.equals(ic.getResourceType())
                && breakdownResourceType.equals(ic.getBreakdownResourceType());
    }

    public int hashCode() {
        return modelName.hashCode();
    }

    public String toString() {
        // The string is cached on first use; an unsynchronized race can only build it twice, with
        // the same result.
        if ( debug != null ) {
            return debug;
        }
        debug = new StringBuffer().append("KQI Model: ").append(modelName)
                .append(" with ResourceType: ").append(resourceType.getName())
                .toString();
        return debug;
    }

    public Formula getFormula() {
        throw new UnsupportedOperationException("Method getFormula() not supported in Combiner.");
    }

    public String getSnapshotTable() {
        throw new UnsupportedOperationException(
                "Method getSnapshotTable() not supported in Combiner.");
    }

    public String getSnapshotColumnName() {
        throw new UnsupportedOperationException(
                "Method getSnapshotColumnName() not supported in Combiner.");
    }

    public boolean isPersisted() {
        throw new UnsupportedOperationException("Method isPersisted() not supported in Combiner.");
    }

    public InstantiationMethod getInstantiationMethod() {
        throw new UnsupportedOperationException(
                "Method getInstantiationMethod() not supported in Combiner.");
    }

    public boolean isPromoted() {
        throw new UnsupportedOperationException("Method isPromoted() not supported in Combiner.");
    }

    public DataSourceType getDataSourceType() {
        throw new UnsupportedOperationException(
                "Method getDataSourceType() not supported in Combiner.");
    }

    public Set getNonStandardAttributes() {
        throw new UnsupportedOperationException(
                "Method getNonStandardAttributes() not supported in Combiner.");
    }

    public AttributeType getAttributeType(final String name) {
        throw new UnsupportedOperationException(
                "Method getAttributeType() not supported in Combiner.");
    }

    public Set getSubordinateClasses() {
        throw new UnsupportedOperationException(
                "Method getSubordinateClasses() not supported in Combiner.");
    }

    public Map getResolvedAliases() {
        throw new UnsupportedOperationException(
                "Method getResolvedAliases() not supported in Combiner.");
    }

    public int getNumPeriodsToCache() {
        throw new UnsupportedOperationException(
                "Method getNumPeriodsToCache() not supported in Combiner.");
    }

    public String getAttributeList() {
        throw new UnsupportedOperationException(
                "Method getAttributeList() not supported in combiner");
    }

    public Tags getTags() {
        throw new UnsupportedOperationException(
                "Method getTags() not supported in combiner");
    }

    public boolean isCompatible(final Resource resource) {
        throw new UnsupportedOperationException(
                "Method isCompatible() not supported in combiner");
    }

    /**
     * No default value is defined for combiner models.
     */
    public String getDefaultIndicatorValue() {
        return null;
    }

    public String getBaseName() {
        return templateName;
    }

    public final boolean isRegionalized() {
        return getBreakdownResourceType() != null ? true : false;
    }

    /**
     * getLagTime
     *
     * @return a <code>long</code> value
     */
    public final long getLagTime() {
        return lagTime;
    }

    public Integer getUnit() {
        return unit;
    }

    public Object getModelPKUID() {
        return pkuid;
    }
}

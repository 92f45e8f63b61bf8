package com.caldazo.sm.combiner.server;

import com.caldazo.component.ComponentManager;
import com.caldazo.lang.CTStringBuffer;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;

import java.util.HashMap;
import java.util.Map;

/**
 * A process-wide cache that hands out one PartialIndicator per model/resource/breakdown
 * combination, so callers can compare indicators by identity.
 */
public class PartialIndicatorFactory {

    private static PartialIndicatorFactory instance = new PartialIndicatorFactory();

    /**
     * Entries are never removed, so the map grows with every distinct key.
     */
    private Map indicatorMap = new HashMap();

    private static final ThreadLocal tlBuffer = new ThreadLocal();

    /**
     * Retrieve a reference to the singleton instance.
     * @return the singleton instance
     */
    final static PartialIndicatorFactory getInstance () {
        return instance;
    }

    /**
     * Private constructor.
     *
     */
    private PartialIndicatorFactory () {}

    /**
     *
     * Returns the indicator instance for the specified combination of indicator
     * class and resource identifier.
     *
     * @param indicatorClass the indicator class of the indicator to look up
     * @param resourceId the resource identifier of the indicator to look up
     * @return the indicator instance for the specified indicatorClass and
     * resourceId
     */
    final PartialIndicator lookup(final IndicatorClass indicatorClass,
            final ResourceIdentifier resourceId) {
        final String key = constructKey(indicatorClass, resourceId);
        PartialIndicator indicator = null;

        // Synchronize on the map since that is the only shared resource
        synchronized (indicatorMap) {
            indicator = (PartialIndicator) indicatorMap.get(key);
            if ( indicator == null ) {
                // The key is built before the lock, so constructKey must not use shared state; it
                // uses a per-thread buffer.
                indicator = new PartialIndicator(indicatorClass, resourceId);
                indicatorMap.put(key, indicator);
            }
        }
        return indicator;
    }

    /**
     *
     * Returns the Indicator instance for the specified combination of
     * indicator class name and resource identifier.
     *
     * @param indicatorClassName the indicator class name of the indicator to look up
     * @param resourceId the resource identifier of the indicator to look up
     * @return the indicator instance for the specified indicatorClassName and resourceId
     */
    final PartialIndicator lookup(final String indicatorClassName,
            final ResourceIdentifier resourceId) {
        final IndicatorClass indicatorClass = lookupIndicatorClass(indicatorClassName);
        return lookup(indicatorClass, resourceId);
    }

    /**
     *
     * Constructs the key as per the following:
     * indicatorClassName/resourceName/breakdownResourceName
     *
     * A thread-local buffer is used to build the key.
     *
     * @param modelName the indicator class name
     * @param resource the primary resource name
     * @param breakdownResource the breakdown resource name
     * @return the key
     */
    private final String constructKey(
            final String modelName,
            final String resource,
            final String breakdownResource) {
        CTStringBuffer buf = (CTStringBuffer) tlBuffer.get();
        if ( buf == null ) {
            buf = new CTStringBuffer(200);
            tlBuffer.set(buf);
        }
        // The buffer is reset because it is reused for each key this thread builds.
        buf.setLength(0);
        buf.append(modelName);
        buf.append('/');
        buf.append(resource);
        buf.append('/');
        // A null name is appended as "null", so "m/null/null" is the key for an indicator with
        // neither resource. A name that itself contains '/' can make two different combinations
        // share a key.
        buf.append(breakdownResource);
        return buf.toString();
    }

    private final String constructKey(
            final IndicatorClass indicatorClass,
            final ResourceIdentifier resourceId) {
        String resource = null;
        if ( resourceId.getPrimaryResource() != null ) {
            resource = resourceId.getPrimaryResource().getName();
        }

        String breakdownRes = null;
        if ( resourceId.getBreakdownResource() != null ) {
            breakdownRes = resourceId.getBreakdownResource().getName();
        }

        return constructKey(indicatorClass.getName(), resource, breakdownRes);
    }

    /**
     * Resolves the indicator class with the given name.
     *
     * @param indicatorClassName a <code>String</code> value
     */
    private IndicatorClass lookupIndicatorClass(
            final String indicatorClassName) {

        // Combined models take precedence over simple models
        // and must be used in priority in lookups
        final DataCacheManager combinedModelLookup = CombinerServer
                .getDataCacheManager();
        IndicatorClass model = combinedModelLookup
                .getIndicatorClass(indicatorClassName);

        if ( model == null ) {
            // Try to get indicator class from the ModelLagTimeMapper
            final ComponentManager componentManager = ComponentManager
                    .getInstance();
            final ModelLagTimeMapper simpleModelLookup = (ModelLagTimeMapper) componentManager
                    .getImplementation(ModelLagTimeMapper.class);

            model = simpleModelLookup.getModel(indicatorClassName);
        }
        return model;
    }

}

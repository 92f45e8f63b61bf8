/*
 * An Indicator made of an indicator class and a ResourceIdentifier. Its name is
 * "model:primaryResource", built once at construction through a per-thread character buffer and
 * capped at 512 characters. The name-based constructor resolves the class first from the
 * DataCacheManager's combined models and then from the ModelLagTimeMapper registered in
 * ComponentManager, and it leaves the class null when neither knows the name. getName and
 * getDisplayName return the same string. getIndicatorKey is unsupported.
 */
package com.caldazo.sm.combiner.server;

import com.caldazo.component.ComponentManager;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorKey;
import com.caldazo.sm.shared.interfaces.resource.Resource;

public class PartialIndicator implements Indicator {
    /**
     * Maximum length of a display name (model name, separator and resource
     * name). If this value is exceeded, an error is thrown.
     */
    private static final int MAX_DISPLAY_STRING_LG = 512;

    // Per-thread scratch buffer used to build display names
    private static final ThreadLocal tlBuffer = new ThreadLocal();

    private final IndicatorClass model;

    private final ResourceIdentifier id;

    private final String displayName;

    private PartialIndicator() {
        this.model = null;
        this.id = null;
        this.displayName = null;
    }

    public PartialIndicator(final IndicatorClass model,
            final ResourceIdentifier id) {
        this.model = model;
        this.id = id;
        // Only the primary resource is part of the name, so two indicators that differ only in
        // breakdown resource share a display name.
        displayName = buildDisplayName(model.getName(), id.getPrimaryResource()
                .getName());
    }

    public PartialIndicator(final String modelName,
            final ResourceIdentifier id) throws CombinerException {
        // The display name uses the given string, even when resolveIndicatorClass returns null or
        // a class registered under a different case of that name.
        this.displayName = buildDisplayName(modelName, id.getPrimaryResource()
                .getName());
        this.id = id;
        model = resolveIndicatorClass(modelName);
    }

    /**
     * Combined models win over simple models: ModelLagTimeMapper is consulted only when
     * DataCacheManager has no class of that name. The result is null if both miss.
     */
    private final IndicatorClass resolveIndicatorClass(final String modelName) {
        final ComponentManager componentManager = ComponentManager
                .getInstance();
        final ModelLagTimeMapper simpleModelLookup = (ModelLagTimeMapper) componentManager
                .getImplementation(ModelLagTimeMapper.class);
        final DataCacheManager combinedModelLookup = CombinerServer
                .getDataCacheManager();
        IndicatorClass model = combinedModelLookup
                .getIndicatorClass(modelName);

        if ( model == null ) {
            model = simpleModelLookup.getModel(modelName);
        }
        return model;
    }

    public final IndicatorClass getIndicatorClass() {
        return model;
    }

    public final Resource getResource() {
        return id.getPrimaryResource();
    }

    public final Resource getBreakdownResourceInstance() {
        return id.getBreakdownResource();
    }

    public final String getDisplayName() {
        return displayName;
    }

    /**
     * Any caller that needs an IndicatorKey gets an UnsupportedOperationException.
     */
    public IndicatorKey getIndicatorKey() {
        throw new UnsupportedOperationException(
                "Method getIndicatorKey() not supported in Combiner.");
    }

    public final String getName() {
        return displayName;
    }

    /**
     * Return the path of the GI resource associated with this indicator chosen
     * resource.
     *
     * @return String the path of the GI resource associated with this indicator
     *         chosen resource.
     */
    public final String getGIPath() {
        // Returns null when there is no identifier or no breakdown resource.
        if ( id != null ) {
            final Resource br = id.getBreakdownResource();
            if ( br != null ) {
                return br.getGI();
            }
        }

        return null;
    }

    /**
     * No timezone is carried, so this is always null.
     */
    public Integer getTimezone() {
        return null;
    }

    private final static String buildDisplayName(String modelName,
            String resourceName) {
        int totalLg = 0;
        int classLg = 0;
        int resLg = 0;

        // Null parts become empty, so a null model name with resource "r1" yields ":r1".
        if ( null == modelName ) {
            modelName = "";
        }
        if ( null == resourceName ) {
            resourceName = "";
        }
        classLg = modelName.length();
        resLg = resourceName.length();

        // The extra 1 is the ':' separator. For example, "Latency" (7 characters) and "cell-12" (7
        // characters) give 15 characters: "Latency:cell-12".
        totalLg = classLg + 1 + resLg;
        // This check keeps every copy inside the 512-character buffer. A total of exactly 512
        // passes, while 300 + 1 + 212 = 513 throws an Error rather than an exception.
        if ( totalLg > MAX_DISPLAY_STRING_LG ) {
            throw new Error(
                    "Display Name length exceeded MAX_DISPLAY_STRING_LG:" + totalLg
                            + ", please contact support.");
        }

        // The buffer is allocated once per thread and reused. Characters past totalLg from
        // earlier, longer names stay in it but are never read.
        char[] value = (char[]) tlBuffer.get();
        if ( null == value ) {
            value = new char[MAX_DISPLAY_STRING_LG];
            tlBuffer.set(value);
        }
        modelName.getChars(0, classLg, value, 0);
        value[classLg] = ':';
        resourceName.getChars(0, resLg, value, classLg + 1);

        // The String constructor copies the characters, so reusing the buffer on the next call
        // cannot change names already returned.
        return new String(value, 0, totalLg); // this does a copy
    }
}

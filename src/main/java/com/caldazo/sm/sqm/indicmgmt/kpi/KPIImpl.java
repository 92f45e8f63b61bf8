/*
 * Represents a KPI as a pairing of an indicator class and a resource, and acts as its own
 * IndicatorKey. Its name and key string is "className:resourceName", built lazily in toString and
 * cached until either setter clears it. Equality and hash code depend only on the class and the
 * resource. Both must be set before toString, getName, equals or hashCode are called, since each
 * of these dereferences them.
 */
package com.caldazo.sm.sqm.indicmgmt.kpi;

import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorKey;
import com.caldazo.sm.shared.interfaces.resource.Resource;

/**
 * Default KPI implementation
 */

public final class KPIImpl implements Indicator, IndicatorKey {

    private IndicatorClass indicatorClass = null;
    private Resource resource = null;
    private String key = null;

    /**
     * Returns the indicatorClass.
     * @return IndicatorClass
     */
    public final IndicatorClass getIndicatorClass() {
        return indicatorClass;
    }

    /**
     * Sets the indicatorClass.
     * @param indicatorClass The indicatorClass to set
     */
    public final void setIndicatorClass(IndicatorClass indicatorClass) {
        this.indicatorClass = indicatorClass;
        // Clearing the cached key forces toString to rebuild it, so the name never shows a stale
        // class or resource.
        key = null;
    }

    /**
     * Returns the resource.
     * @return Resource
     */
    public final Resource getResource() {
        return resource;
    }

    /**
     * Sets the resource.
     * @param resource The resource to set
     */
    public final void setResource(Resource resource) {
        this.resource = resource;
        key = null;
    }

    /**
     * Returns a displayable name
     */
    public final String getDisplayName() {
        return getName();
    }

    public final IndicatorKey getIndicatorKey() {
        return this;
    }

    public Integer getTimezone() {
        return null;
    }

    public Resource getBreakdownResourceInstance() {
        return indicatorClass.getBreakdownResource();
    }

    public final String getName() {
        return toString();
    }

    public final String toString() {
        // For example, class name "CPU" (3 chars) and resource name "host1" (5 chars) give totalLg
        // 3+1+5=9 and the key "CPU:host1". Any total above 300 raises an Error instead of
        // overflowing the per-thread buffer.
        if (key == null) {
            int classLg = indicatorClass.getName().length();
            int resLg = resource.getName().length();
            int totalLg = classLg + 1 + resLg;
            if (totalLg > MAX_KPI_STRING_LG) {
                throw new Error("KPI key length exceeded MAX_KPI_STRING_LG:" + totalLg +
                                ", please contact support.");
            }

            char[] value = getTmpBuffer();
            indicatorClass.getName().getChars(0, classLg, value, 0);
            value[classLg] = ':';
            resource.getName().getChars(0, resLg, value, classLg + 1);
            // The String constructor copies the chars, so the shared per-thread buffer can be
            // reused by the next call.
            key = new String(value, 0, totalLg);
        }
        return key;
    }

    /**
     * Any Indicator with an equal resource and class matches, not only another KPIImpl.
     */
    public final boolean equals(Object o) {
        if ((o == null) || !(o instanceof Indicator)) {
            return false;
        }

        Indicator k = (Indicator)o;
        return resource.equals(k.getResource()) && indicatorClass.equals(k.getIndicatorClass());
    }

    public final int hashCode() {
        // The sum agrees with equals because it uses the same two fields.
        return indicatorClass.hashCode() + resource.hashCode();
    }

    private static final ThreadLocal tmpBuffer = new ThreadLocal();

    private static final int MAX_KPI_STRING_LG = 300;

    private static char[] getTmpBuffer() {
        char[] array = (char[])tmpBuffer.get();
        if (array == null) {
            array = new char[MAX_KPI_STRING_LG];
            tmpBuffer.set(array);
        }

        return array;
    }
}

package com.caldazo.sm.sqm.indicmgmt.kpi;

import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.tuningparams.ParameterManager;
import com.caldazo.sm.sqm.tuningparams.ParameterManagerImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Class Responcible for the management of the KPIs
 */
public final class KPIIndicatorManager {
    /**
     * Map to hold all  KPI
     */
    private final HashMap kpiByClass = new HashMap();
    /**
     * Read only in the constructor, so a change to the caching policy takes effect only for a
     * newly built manager.
     */
    private boolean cacheFlag = false;

    public KPIIndicatorManager() {
        ParameterManager paramManager = ParameterManagerImpl.getParameterManager();
        cacheFlag = paramManager.getKPICachingPolicy();
    }

    /**
     * Retrieves a matching KPI from the cache
     *
     * @param indicatorClass
     * @param resource
     * @return Indicator
     */
    public final Indicator getKPI(IndicatorClass indicatorClass, Resource resource) {
        // With caching off nothing is ever stored, so this always returns null.
        if (!cacheFlag)
            return null;
        synchronized (this) {
            // Two-level cache: indicator class to a map of resource to KPIImpl.
            Map m = (Map)kpiByClass.get(indicatorClass);
            return m == null ? null : (KPIImpl)m.get(resource);
        }
    }

    /**
     * Retrieves a matching  KPI, if not found then creates a new one and adds it to the cache.
     *
     * @param indicatorClass
     * @param resource
     * @return Indicator
     */
    public final Indicator getOrCreateKPI(IndicatorClass indicatorClass, Resource resource) {
        // With caching off every call returns a new KPIImpl, so two calls with the same arguments
        // give separate objects that are still equal.
        if (!cacheFlag) {
            KPIImpl kpi = new KPIImpl();
            kpi.setIndicatorClass(indicatorClass);
            kpi.setResource(resource);
            return kpi;
        }
        synchronized (this) {
            Map m = null;
            if (cacheFlag) {
                m = (Map)kpiByClass.get(indicatorClass);
                if (m == null) {
                    m = new HashMap();
                    // A new inner map is empty, so the lookup is skipped and a new KPI is created
                    // and stored.
                    kpiByClass.put(indicatorClass, m);
                } else {
                    Object ret = m.get(resource);
                    if (ret != null)
                        return (KPIImpl)ret;
                }
            }
            KPIImpl kpi = new KPIImpl();
            kpi.setIndicatorClass(indicatorClass);
            kpi.setResource(resource);
            if (cacheFlag)
                m.put(resource, kpi);
            return kpi;
        }
    }


}

package com.caldazo.sm.shared.interfaces.indicator;

import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.util.Map;

/**
 * Indicator Lookup defintion
 */
public interface IndicatorLookup
{
    /**
     * Retrieves an Indicator based on an Indicator class, Resource and map.
     *
     * @param indCls IndicatorClass
     * @param resource Resource
     * @param map Map
     */
    public Indicator getIndicator(IndicatorClass indCls, Resource resource, Map map);


    /**
     * Retrieves an Indicator based on an Indicator class, and Resource
     *
     * @param indCls IndicatorClass
     * @param resource Resource
     */
    public Indicator getIndicator(IndicatorClass indCls, Resource resource);

}

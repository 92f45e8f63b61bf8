package com.caldazo.sm.shared.interfaces.indicator;

import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.util.Map;

/**
 * Indicator Creator defintion
 */
public interface IndicatorCreator extends IndicatorLookup
{
    /**
     * Creates new Indicator instnace base on the given parameters
     *
     * @param indicatorClass IndicatorClass
     * @param resource Resource
     * @param baseIndicatorVal Base indicator value
     * @param map Map
     * @return New Indicator
     */
    public Indicator createIndicator(IndicatorClass indicatorClass, Resource resource, String baseIndicatorVal, Map map);

    /**
     * Creates new Indicator instnace base on the given parameters
     *
     * @param indicatorClass IndicatorClass
     * @param resource Resource
     * @return New Indicator
     */
    public Indicator createIndicator(IndicatorClass indicatorClass, Resource resource) ;

    /**
     * Returns the existing Indicator for the given parameters, or creates a new one
     *
     * @param indicatorClass IndicatorClass
     * @param resource Resource
     * @return Existing or new Indicator
     */
    public Indicator getOrCreateIndicator(IndicatorClass indicatorClass, Resource resource);
}

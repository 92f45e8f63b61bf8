package com.caldazo.sm.shared.interfaces.indicator;

/** 
*
* An opaque data type which is used to distinguish between indicator values, based on unique attributes
*
*/
public interface IndicatorKey
{

    /**
     * Returns the IndicatorKey as a String
     *
     * @return The IndicatorKey String
     */
    public String toString();
}

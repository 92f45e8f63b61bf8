package com.caldazo.sm.shared.interfaces.indicator;

import java.util.Set;

/**
 * Interface which defines the basic lookup methods defined by the IndicatorClassLookup interface 
 */
public interface IndicatorClassLookup
{
    
    /**
     * Returns a Set containing all the IndicatorClasss present in the system
     *
     * @return Set of all the IndicatorClasss in the system
     */
    public Set getIndicatorClasses();

    /**
     * Returns the IndicatorClass stored in the lookup for the given name, or null if the IndicatorClass could not be located
     *
     * @param name The name of the IndicatorClass to retrieve
     * @return The IndicatorClass or null if the IndicatorClass could not be located
     */
    public IndicatorClass getIndicatorClass(String name);
    
    
    /**
     * Returns a FilteredSet of promoted IndicatorClasss
     *
     * @return FilteredSet of promoted IndicatorClasss
     */
    public Set getPromotedClasses();
    
    /**
     * Returns a FilteredSet of non promoted IndicatorClasss
     *
     * @return FilteredSet of non promoted IndicatorClasss
     */
    public Set getNonPromotedClasses();
}

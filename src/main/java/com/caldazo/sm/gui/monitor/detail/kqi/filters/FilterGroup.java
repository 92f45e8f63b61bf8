package com.caldazo.sm.gui.monitor.detail.kqi.filters;

import java.util.Map;

/**
 * FilterGroup consists of subordinate leaf (Filter) nodes
 * as well as subordinate branch (FilterGroup) nodes.
 *
 * The branches represent groups of leaves, aka the Filters.
 */

public interface FilterGroup
    extends Filterable {

    /**
     * Returns map of the Filters contained in this
     * FilterGroup.
     *
     * @return a Map of the Filters contained in this
     * FilterGroup.
     */
    public Map getFilters();

    /**
     * Add a Filterable, either Filter or FilterGroup to the current
     * Map of filters.
     * This method can affect the operation of the FilterGroup. It is therefore
     * recommended that this type of manipulation be performed outside of a
     * FilterGroup's doFilter operation.
     *
     * @param name key under which the Filterable is stored.
     * @param filter Filterable to be added to the current filter.
     *
     * @return true if the Filterable was preserved in the FilterGroup
     */
    public boolean addFilter(String name, Filterable filter);

    /**
     * Remove a Filterable, either Filter or FilterGroup from the
     * Map of filters
     * This method can affect the operation of the FilterGroup. It is therefore
     * recommended that this type of manipulation be performed outside of a
     * FilterGroup's doFilter operation.
     *
     * @param name key of the Filterable to be removed from the current filter.
     *
     * @return true if the Filterable was removed in the SaFilterGroup
     */
    public boolean removeFilter(String name);

    /**
     * Leverage this to determine if any filters in this<br>
     * FilterGroup are turned on.
     *
     * @return true if any filters are on.
     */
    public boolean hasActiveFilters();

}

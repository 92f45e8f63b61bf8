package com.caldazo.sm.gui.monitor.detail.kqi.filters;

import com.caldazo.sm.gui.monitor.treetable.filtered.FilteredTableEntityNode;

/**
 * AndFilter is an SaFilterGroup which will return false
 * if any of its filters return false.
 */
public class AndFilter
    extends SaFilterGroup {

    public AndFilter() {}

    /**
     * A node passes only when every turned-on leaf and every branch passes; filters that are off
     * or null are skipped, and an empty group passes.
     */
    public boolean doFilter(FilteredTableEntityNode node) {

        /* For the AndFilterGroup we have to return false if any
         * filter encountered returns false.
         */
        Object[] entries = getFilters().values().toArray();

        for (int i = 0; i < entries.length; i++) {
            Object oo = entries[i];

            if (null != oo) {

                if (oo instanceof Filter) {

                    /* A Filter is only checked when it is turned on */
                    Filter filter = (Filter)oo;

                    if (filter.isFilterTurnedOn()) {

                        /* Check this leaf */
                        if (!filter.doFilter(node)) {
                            return false;
                        }
                    }

                } else {

                    /* Must be a branch */
                    Filterable f = (Filterable)oo;

                    if (!f.doFilter(node)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }
}

package com.caldazo.sm.gui.monitor.detail.kqi.filters;

import com.caldazo.sm.gui.monitor.treetable.filtered.FilteredTableEntityNode;

/**
 * OrFilter is a SaFilterGroup which will return false
 * if any of its filters return true.
 */
public class OrFilter
    extends SaFilterGroup {

    public OrFilter() {}

    /**
     * A node passes only when no turned-on leaf and no branch passes, so one match rejects it; an
     * empty group passes.
     */
    public boolean doFilter(FilteredTableEntityNode node) {

        /* We cant iterate this object because we may be getting concurrent
         * mod exceptions so we are going to use an array instead.
         */
        Object[] entries = getFilters().values().toArray();

        for (int i = 0; i < entries.length; i++) {
            Object o = entries[i];

            if (null != o) {

                if (o instanceof Filter) {

                    /* A Filter is only checked when it is turned on */
                    Filter filter = (Filter)o;

                    if (filter.isFilterTurnedOn()) {

                        /* Check this leaf */
                        if (filter.doFilter(node)) {
                            return false;
                        }
                    }

                } else {

                    /* Must be a branch */
                    Filterable f = (Filterable)o;

                    if (f.doFilter(node)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }
}

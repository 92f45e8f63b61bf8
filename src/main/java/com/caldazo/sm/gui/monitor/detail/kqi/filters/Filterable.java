package com.caldazo.sm.gui.monitor.detail.kqi.filters;

import com.caldazo.sm.gui.monitor.treetable.filtered.FilteredTableEntityNode;

/**
 * This interface should be implemented by all classes
 * which use the filtering capabilities of the caldazo
 * plumbing.
 */

public interface Filterable {

    /**
     * Return true if you pass the test implemented by this method.
     *
     * @param node the tree table node to test.
     *
     * @return the result of the test for the given node.
     */
    public boolean doFilter(FilteredTableEntityNode node);
}

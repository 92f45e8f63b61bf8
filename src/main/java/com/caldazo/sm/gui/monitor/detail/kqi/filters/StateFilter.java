/*
 * Leaf filter that tests a tree table node against one fixed state number by passing it to the
 * node's applyFilterTest. It starts switched on and is labelled with that number.
 */
package com.caldazo.sm.gui.monitor.detail.kqi.filters;

import com.caldazo.sm.gui.monitor.treetable.filtered.FilteredTableEntityNode;

public class StateFilter
    implements Filter {

    String filterLabel;

    boolean filterTurnedOn;

    int permittedState;

    public StateFilter(int permittedState) {
        super();
        this.filterLabel = String.valueOf(6);
        this.filterTurnedOn = false;

        this.permittedState = permittedState;
        // Overwrites the earlier label with the permitted state, so a state of 5 gives the label
        // "5".
        this.filterLabel = String.valueOf(permittedState);
        setFilterTurnedOn(true);
    }

    public boolean doFilter(FilteredTableEntityNode node) {
        // The result comes entirely from the node. AndFilter and OrFilter call this only while
        // isFilterTurnedOn is true.
        return node.applyFilterTest(new Integer(permittedState));
    }

    public String getFilterLabel() {
        return filterLabel;
    }

    public void setFilterLabel(String label) {
        this.filterLabel = label;
    }

    public void setFilterTurnedOn(boolean truth) {
        this.filterTurnedOn = truth;
    }

    public boolean isFilterTurnedOn() {
        return filterTurnedOn;
    }

}

package com.caldazo.sm.gui.monitor.detail.kqi.filters;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * This abstract class simply implements some 'helper' methods
 * to the real FilterGroup. Concrete implementations should
 * contribute the primary doFilter() method.
 */
public abstract class SaFilterGroup
    implements FilterGroup {

    /**
     * Hashtable gives no order, so groups check their filters in no set order, and it throws on a
     * null name or filter.
     */
    private Map filters = new Hashtable();

    protected SaFilterGroup() {
        super();
    }

    /**
     * Required by FilterGroup interface.
     */
    public Map getFilters() {
        return filters;
    }

    /**
     * Required by FilterGroup interface.
     */
    public boolean addFilter(String name, Filterable f) {
        // Adding under a name that is already used replaces the earlier filter.
        getFilters().put(name, f);
        return getFilters().containsKey(name);
    }

    /**
     * Required by FilterGroup interface.
     */
    public boolean removeFilter(String name) {
        getFilters().remove(name);
        return !getFilters().containsKey(name);
    }

    /**
     * Casts to Filter, so calling this for a name that holds a group throws ClassCastException; an
     * unknown name returns null.
     */
    public Filter getFilter(String name) {
        return (Filter)getFilters().get(name);
    }

    public void setFilterActive(String name, boolean active) {
        // Throws NullPointerException when no filter has this name.
        getFilter(name).setFilterTurnedOn(active);
    }

    /**
     * Required by FilterGroup interface
     */
    public boolean hasActiveFilters() {
        boolean truth = false;

        if (getFilters().isEmpty()) {
            return truth;
        }

        // A nested group counts as active when any of its own filters is on.
        Collection filterList = getFilters().values();
        Iterator iter = filterList.iterator();

        while (iter.hasNext()) {
            Object entry = iter.next();
            boolean on = (entry instanceof FilterGroup)
                ? ((FilterGroup)entry).hasActiveFilters()
                : ((Filter)entry).isFilterTurnedOn();

            if (on) {
                truth = true;
                break;
            }
        }

        return truth;
    }
}

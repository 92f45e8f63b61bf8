package com.caldazo.sm.gui.monitor.detail.kqi.filters;

/**
 *
 * Filter is a leaf, not a branch.
 * Filter simply defines a label and
 * an on/off indicator.
 */

public interface Filter
    extends Filterable {

    public String getFilterLabel();

    public void setFilterLabel(String label);

    /**
     * Filters that are turned off are skipped by AndFilter and OrFilter.
     */
    public void setFilterTurnedOn(boolean turnedOn);

    public boolean isFilterTurnedOn();

}

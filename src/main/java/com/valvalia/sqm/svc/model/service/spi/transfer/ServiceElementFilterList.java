/*
 * Serializable, ordered list of one element's filters; add appends, so insertion order is the
 * order in which filters are tried.
 */
package com.valvalia.sqm.svc.model.service.spi.transfer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The filters of a service element, in the order they are tried.
 */
public class ServiceElementFilterList implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<ServiceElementFilter> filters = new ArrayList<ServiceElementFilter>();

    public void add(ServiceElementFilter filter) {
        filters.add(filter);
    }

    public void remove(ServiceElementFilter filter) {
        // Removes the first equal entry; ServiceElementFilterValue does not override equals, so
        // for it only the same instance matches.
        filters.remove(filter);
    }

    /**
     * Returns the live list, so changes made through it change this object.
     */
    public ArrayList<ServiceElementFilter> getServiceElementFilters() {
        return filters;
    }
}

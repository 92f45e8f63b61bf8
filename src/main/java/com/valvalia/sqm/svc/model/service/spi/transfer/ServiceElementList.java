/*
 * Serializable, ordered list of the elements of a service model; add appends at the end.
 */
package com.valvalia.sqm.svc.model.service.spi.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The elements of a service model.
 */
public class ServiceElementList implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<ServiceElement> elements = new ArrayList<ServiceElement>();

    public void add(ServiceElement element) {
        elements.add(element);
    }

    /**
     * Hands out the live list rather than a copy, so edits made through it change this list.
     */
    public List<ServiceElement> getServiceElements() {
        return elements;
    }
}

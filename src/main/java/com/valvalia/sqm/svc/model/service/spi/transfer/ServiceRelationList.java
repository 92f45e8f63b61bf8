/*
 * Serializable, ordered list of the relations of a service model; add appends at the end.
 */
package com.valvalia.sqm.svc.model.service.spi.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The relations of a service model.
 */
public class ServiceRelationList implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<ServiceRelation> relations = new ArrayList<ServiceRelation>();

    public void add(ServiceRelation relation) {
        relations.add(relation);
    }

    /**
     * Hands out the live list rather than a copy, so edits made through it change this list.
     */
    public List<ServiceRelation> getServiceRelations() {
        return relations;
    }
}

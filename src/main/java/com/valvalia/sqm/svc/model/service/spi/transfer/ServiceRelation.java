package com.valvalia.sqm.svc.model.service.spi.transfer;

import java.io.Externalizable;

/**
 * A relation of a service model from one element (its name) to another; direction 2 is oriented.
 */
public interface ServiceRelation extends Externalizable {

    String getName();

    String getDescription();

    int getDirection();

    /**
     * ServiceRelationValue holds the source element's name as a String here.
     */
    Object getSource();

    Object getTarget();
}

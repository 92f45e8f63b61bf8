package com.valvalia.sqm.svc.model.service.spi.transfer;

import java.io.Externalizable;
import java.util.Map;

/**
 * An element of a service model: it takes the clauses of an SLA whose source is its name and
 * that one of its filters matches.
 */
public interface ServiceElement extends Externalizable {

    String getName();

    String getDescription();

    String getUrl();

    Map getAttributes();

    /**
     * A clause's KQI model is matched against these filters, while its source is matched against
     * the name.
     */
    ServiceElementFilterList getServiceElementFilters();
}

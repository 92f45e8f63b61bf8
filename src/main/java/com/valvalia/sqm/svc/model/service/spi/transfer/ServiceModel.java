package com.valvalia.sqm.svc.model.service.spi.transfer;

import java.io.Externalizable;
import java.util.Map;

/**
 * A service model as the monitor shows it: name, description, background colour (RGB) and image;
 * the service status session builds a service of it for each SLA naming it, from its elements
 * and relations.
 */
public interface ServiceModel extends Externalizable {

    String getName();

    String getDescription();

    /**
     * The colour as a packed RGB int, as java.awt.Color.getRGB gives it.
     */
    int getColor();

    String getUrl();

    Map getAttributes();

    /**
     * A read copy of ServiceModelValue has empty element and relation lists.
     */
    ServiceElementList getServiceElements();

    ServiceRelationList getServiceRelations();
}

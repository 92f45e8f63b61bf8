package com.valvalia.sqm.svc.service.spi;

import java.util.List;

/**
 * The ServiceElementItem of the service status session "sla.service", as ServiceElementItemImpl implements it.
 */
public interface ServiceElementItem extends java.io.Serializable {

    public ServiceIndicator getServiceIndicator();
    /**
     * A raw list: this interface does not fix the type of its entries.
     */
    public List getServiceResources();
}

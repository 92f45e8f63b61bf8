package com.valvalia.sqm.svc.service.spi;

import java.util.Date;
import java.util.List;

/**
 * The ServiceStatus of the service status session "sla.service", as ServiceStatusImpl implements it.
 */
public interface ServiceStatus extends java.io.Serializable {

    public void addStatusItem(ServiceStatusItem item);
    public List getServiceStatusItems();
    /**
     * Two timestamps: one for when the descriptors changed, one for the status itself.
     */
    public Date getStatusDescriptorsLastModifiedTime();
    public Date getStatusLastModifiedTime();
}

package com.valvalia.sqm.svc.service.spi;

import java.util.List;

/**
 * The ServiceStatusItem of the service status session "sla.service", as ServiceStatusItemImpl implements it.
 */
public interface ServiceStatusItem extends java.io.Serializable {

    public List getServiceDescriptors();
    public ServiceState getServiceState();
    /**
     * Adds a whole list of descriptors at once. The next method adds one.
     */
    public void addServiceStateDescriptors(List descriptors);
    public void addServiceStateDescriptor(ServiceStateDescriptor desc);
}

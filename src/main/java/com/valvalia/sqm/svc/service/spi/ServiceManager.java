/*
 * Looks up services and their status through one interface: services by one name, by a list of
 * names, by model name, by template name or all of them, and a status by service, model, template
 * or one element of a service. Every method can throw ServiceManagementException.
 */
package com.valvalia.sqm.svc.service.spi;

import com.valvalia.sqm.svc.service.ServiceManagementException;

import java.util.List;

/**
 * The service manager behind the session "sla.service": the services built from the SLAs and
 * their service models, and their status.
 */
public interface ServiceManager {

    public Service getServiceByName(String serviceName) throws ServiceManagementException;
    public List getServiceByNames(List serviceNames) throws ServiceManagementException;
    public List getServices() throws ServiceManagementException;
    public List getServicesByModelName(String modelName) throws ServiceManagementException;
    public List getServicesByTemplateName(String templateName) throws ServiceManagementException;
    public ServiceStatus getServiceStatusByModelName(String modelName) throws ServiceManagementException;
    public ServiceStatus getServiceStatusByName(String serviceName) throws ServiceManagementException;
    public ServiceStatus getServiceStatusByTemplateName(String templateName) throws ServiceManagementException;
    /**
     * Needs both names, since the element is looked up within the named service.
     */
    public ServiceStatus getServiceStatusByElementName(String serviceName, String elementName) throws ServiceManagementException;
}

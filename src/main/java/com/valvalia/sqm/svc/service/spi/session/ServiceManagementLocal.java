/*
 * Declares the local session contract for looking up service management data. Callers can fetch
 * services, or the status of services, by service name, by a list of names, by model name, by
 * template name, or by model plus element. Each call reports failure as
 * ServiceManagementException.
 */
package com.valvalia.sqm.svc.service.spi.session;

import com.caldazo.service.spi.session.SessionLocal;
import com.valvalia.sqm.svc.service.ServiceManagementException;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;

import java.util.List;

public interface ServiceManagementLocal extends SessionLocal {
	/**
	 * Public constants exposed to users of this session; no method of this interface reads them.
	 */
	public static final String SESSION_URN = "sla.service";
	public static final String SESSION_DN = "default";

    public List getServices() throws ServiceManagementException;
    
    public Service getServiceByName(String serviceName) throws ServiceManagementException;
    
    /**
     * Takes a list of names and returns a list, both raw List types, so element types are not
     * checked at compile time.
     */
    public List getServiceByNames(List serviceNames) throws ServiceManagementException;
	    
    public List getServicesByModelName(String modelName) throws ServiceManagementException;
    
    public List getServicesByTemplateName(String templateName) throws ServiceManagementException;
    
    public ServiceStatus getServiceStatusByName(String serviceName) throws ServiceManagementException;
    
    public ServiceStatus getServiceStatusByModelName(String modelName) throws ServiceManagementException;
	
	public ServiceStatus getServiceStatusByTemplateName(String templateName) throws ServiceManagementException;
	
	/**
	 * Elements are looked up by two keys, the model name and the element name, unlike the
	 * single-key lookups above.
	 */
	public ServiceStatus getServiceStatusByElementName(String modelName, String elementName) throws ServiceManagementException;
	
}

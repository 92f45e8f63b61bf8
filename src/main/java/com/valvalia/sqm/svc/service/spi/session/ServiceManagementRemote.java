/*
 * Declares the remote session contract with the same nine lookups as ServiceManagementLocal,
 * covering services and service status by name, names, model, template or element. Every method
 * also throws RemoteException, so callers must handle transport failures as well as
 * ServiceManagementException. Unlike the local interface, it defines no constants.
 */
package com.valvalia.sqm.svc.service.spi.session;

import com.caldazo.service.spi.session.SessionRemote;
import com.valvalia.sqm.svc.service.ServiceManagementException;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;

import java.rmi.RemoteException;
import java.util.List;

public interface ServiceManagementRemote extends SessionRemote {
	
	public List getServices() throws RemoteException, ServiceManagementException;
	
    public Service getServiceByName(String serviceName) throws RemoteException, ServiceManagementException;	
    
    /**
     * The argument and result are raw List types, so their element types are not enforced by the
     * compiler.
     */
    public List getServiceByNames(List serviceNames) throws RemoteException, ServiceManagementException;
	    
    public List getServicesByModelName(String modelName) throws RemoteException, ServiceManagementException;
    
    public List getServicesByTemplateName(String templateName) throws RemoteException, ServiceManagementException;	   
    
    public ServiceStatus getServiceStatusByName(String serviceName) throws RemoteException, ServiceManagementException;
	    
    public ServiceStatus getServiceStatusByModelName(String modelName) throws RemoteException, ServiceManagementException;
    
    public ServiceStatus getServiceStatusByTemplateName(String templateName) throws RemoteException, ServiceManagementException;
	    
    /**
     * The model name comes first and the element name second, the same order as the local
     * interface, which calls the first parameter modelName.
     */
    public ServiceStatus getServiceStatusByElementName(String sourceModelName, String elementName) throws RemoteException, ServiceManagementException;
}

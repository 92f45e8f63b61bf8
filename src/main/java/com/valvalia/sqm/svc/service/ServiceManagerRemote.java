/*
 * Server-side session registered with the superclass as "sla.service"/"default" that forwards
 * every query to the ServiceManager singleton from ServiceManagerImpl.getInstance(). Construction
 * fails with RemoteException when that singleton is null. The constructor also calls getServices()
 * once, so a failing service manager aborts construction. makeProxy hands clients a
 * ServiceManagerLocal wrapping this object.
 */
package com.valvalia.sqm.svc.service;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.valvalia.sqm.svc.service.server.ServiceManagerImpl;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.ServiceManager;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;
import com.valvalia.sqm.svc.service.spi.session.ServiceManagementRemote;

import java.rmi.RemoteException;
import java.util.List;

public class ServiceManagerRemote extends GenericSessionRemote implements ServiceManagementRemote
{
	private static final long      serialVersionUID = 1L;
	private static final CTLogger  LOGGER           = LoggingManager.getLogger(ServiceManagerRemote.class);
	/**
	 * Initialized after the superclass constructor returns and before the constructor body runs,
	 * so the null check below already sees it.
	 */
	private ServiceManager         serviceManager   = ServiceManagerImpl.getInstance();

	public ServiceManagerRemote() throws RemoteException, Exception
	{
		super("sla.service", "default");

		if(serviceManager == null)
		{
			throw new RemoteException();
		}
		
		// The result is discarded; only the exceptions this call may throw matter, and they end
		// construction.
		this.getServices();
	}

	public Session makeProxy() throws RemoteException
	{
		try
		{
			// The same session URN is passed, so the proxy names this session.
			return new ServiceManagerLocal(this.getSessionURN(), this);
		}
		catch(OMIllegalArgumentException e)
		{
			LOGGER.error(e);
			// Callers get null instead of an exception when the proxy cannot be built, so they
			// must check for it.
			return null;
		}
	}

	public Service getServiceByName(String serviceName) throws RemoteException, ServiceManagementException
	{
		// Each query below returns the singleton's answer as is, and its exceptions pass through
		// unwrapped.
		return serviceManager.getServiceByName(serviceName);
	}

	public List getServiceByNames(List serviceNames) throws RemoteException, ServiceManagementException
	{
		return serviceManager.getServiceByNames(serviceNames);
	}

	public List getServices() throws RemoteException, ServiceManagementException
	{
		return serviceManager.getServices();
	}

	public List getServicesByModelName(String modelName) throws RemoteException, ServiceManagementException
	{
		return serviceManager.getServicesByModelName(modelName);
	}

	public List getServicesByTemplateName(String templateName) throws RemoteException, ServiceManagementException
	{
		return serviceManager.getServicesByTemplateName(templateName);
	}

	public ServiceStatus getServiceStatusByModelName(String modelName) throws RemoteException, ServiceManagementException
	{
		return serviceManager.getServiceStatusByModelName(modelName);
	}

	public ServiceStatus getServiceStatusByName(String serviceName) throws RemoteException, ServiceManagementException
	{
		return serviceManager.getServiceStatusByName(serviceName);
	}

	public ServiceStatus getServiceStatusByTemplateName(String templateName) throws RemoteException, ServiceManagementException
	{
		return serviceManager.getServiceStatusByTemplateName(templateName);
	}

	public ServiceStatus getServiceStatusByElementName(String serviceName, String elementName) throws RemoteException,
                                                                                                                    ServiceManagementException
	{
		return serviceManager.getServiceStatusByElementName(serviceName, elementName);
	}

}

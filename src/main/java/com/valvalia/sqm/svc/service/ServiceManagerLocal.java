/*
 * Client-side proxy for the service-management session. Each ServiceManagementLocal call is
 * forwarded unchanged to the ServiceManagementRemote given at construction, and a RemoteException
 * from that call comes back as a ServiceManagementException carrying it as cause. Only
 * RemoteException is caught, so other exceptions from the remote side propagate as they are.
 * ServiceManagerRemote.makeProxy builds it with itself as the remote.
 */
package com.valvalia.sqm.svc.service;

import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.session.GenericSessionLocal;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;
import com.valvalia.sqm.svc.service.spi.session.ServiceManagementLocal;
import com.valvalia.sqm.svc.service.spi.session.ServiceManagementRemote;

import java.rmi.RemoteException;
import java.util.List;

/**
 * local facade for the remote service management session
 *
 */
public class ServiceManagerLocal extends GenericSessionLocal implements ServiceManagementLocal
{
	private static final long serialVersionUID = 1L;
	/**
	 * Typed copy of the reference also handed to the superclass, used for every forwarded call.
	 */
	private ServiceManagementRemote session    = null;
	
	public ServiceManagerLocal(String sessionURN, ServiceManagementRemote seriveManagerRemote)
                                                                                               throws OMIllegalArgumentException
	{
		super(sessionURN, seriveManagerRemote);

		this.session = seriveManagerRemote;

	}

	public Service getServiceByName(String serviceName) throws ServiceManagementException
	{
		try
		{
			return session.getServiceByName(serviceName);
		}
		catch(RemoteException e)
		{
			// The original RemoteException stays as the cause, so callers can still inspect it.
			throw new ServiceManagementException(e);
		}
	}

	public List getServiceByNames(List serviceNames) throws ServiceManagementException
	{
		try
		{
			// The names list and the returned list pass through as they are.
			return session.getServiceByNames(serviceNames);
		}
		catch(RemoteException e)
		{
			throw new ServiceManagementException(e);
		}
	}

	public List getServices() throws ServiceManagementException
	{
		try
		{
			return session.getServices();
		}
		catch(RemoteException e)
		{
			throw new ServiceManagementException(e);
		}
	}

	public List getServicesByModelName(String modelName) throws ServiceManagementException
	{
		try
		{
			return session.getServicesByModelName(modelName);
		}
		catch(RemoteException e)
		{
			throw new ServiceManagementException(e);
		}
	}

	public List getServicesByTemplateName(String templateName) throws ServiceManagementException
	{
		try
		{
			return session.getServicesByTemplateName(templateName);
		}
		catch(RemoteException e)
		{
			throw new ServiceManagementException(e);
		}
	}

	public ServiceStatus getServiceStatusByModelName(String modelName) throws ServiceManagementException
	{
		try
		{
			// Status queries follow the same pattern, returning the remote's ServiceStatus without
			// change.
			return session.getServiceStatusByModelName(modelName);
		}
		catch(RemoteException e)
		{
			throw new ServiceManagementException(e);
		}
	}

	public ServiceStatus getServiceStatusByName(String serviceName) throws ServiceManagementException
	{
		try
		{
			return session.getServiceStatusByName(serviceName);
		}
		catch(RemoteException e)
		{
			throw new ServiceManagementException(e);
		}
	}

	public ServiceStatus getServiceStatusByTemplateName(String templateName) throws ServiceManagementException
	{
		try
		{
			return session.getServiceStatusByTemplateName(templateName);
		}
		catch(RemoteException e)
		{
			throw new ServiceManagementException(e);
		}
	}

	public ServiceStatus getServiceStatusByElementName(String serviceName, String elementName) throws ServiceManagementException
	{
		try
		{
			// Both names go to the remote in the same order, with no lookup by service name done
			// here first.
			return session.getServiceStatusByElementName(serviceName, elementName);
		}
		catch(RemoteException e)
		{
			throw new ServiceManagementException(e);
		}
	}

}

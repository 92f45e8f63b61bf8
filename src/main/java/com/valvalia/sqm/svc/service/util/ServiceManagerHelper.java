/*
 * Gives callers one shared ServiceManagementLocal that forwards every query to a session found
 * through the session registrar. The first getInstance call runs the private constructor, which
 * looks up the session under the URN "sla.service" and server DN "default" and stores it in a
 * static field. Each query method then passes its arguments straight to that stored session and
 * returns its result unchanged.
 */
package com.valvalia.sqm.svc.service.util;

import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.registrar.SessionLocator;
import com.caldazo.service.spi.session.Session;
import com.valvalia.sqm.svc.service.ServiceManagementException;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;
import com.valvalia.sqm.svc.service.spi.session.ServiceManagementLocal;

import java.util.List;

/**
 * Implementation of the ServiceManagementLocal service.
 * This class is responsible for providing access to 
 * the service management session through the session registrar. 
 */

public final class ServiceManagerHelper implements
		ServiceManagementLocal {
	private static final long serialVersionUID = 1L;
	
	private static ServiceManagerHelper instance = null;
	
	private static ServiceManagementLocal session = null;

	/**
	 * Create a ServiceManagerHelper object which looks up the service
	 * management session through the session registrar
	 */
	private ServiceManagerHelper() throws ServiceManagementException {
		super();
		try {
			SessionLocator locator = SessionRegistrar.getSessionRegistrar();
			// getSessionURN and getServerDN return fixed strings, so calling them inside the
			// constructor is fine even though construction has not finished.
			Session localSession = locator.lookupSession(getSessionURN(), getServerDN() );
			// The looked-up session must implement ServiceManagementLocal or this cast throws
			// ClassCastException; the static field it fills is read by every delegating method
			// below.
			session = (ServiceManagementLocal) localSession;
		} catch (OMException ome) {
			// Lookup failures are wrapped, and because instance is assigned only after the
			// constructor returns, a failed getInstance leaves it null so the next call retries
			// the lookup.
			throw new ServiceManagementException( ome);
		}
	}

	/**
	 * Gets the shared ServiceManagerHelper instance.
	 */
	public static ServiceManagerHelper getInstance() throws ServiceManagementException {
		if (instance == null) {
			instance = new ServiceManagerHelper();
		}
		return instance;
	}
	
	public Service getServiceByName(String serviceName)
			throws ServiceManagementException {
		return session.getServiceByName( serviceName );
	}

	public List getServiceByNames(List serviceNames)
			throws ServiceManagementException {
		return session.getServiceByNames( serviceNames );
	}

	public List getServices() throws ServiceManagementException {
		return session.getServices();
	}

	public List getServicesByModelName(String modelName)
			throws ServiceManagementException {
		return session.getServicesByModelName (modelName); 
	}

	public List getServicesByTemplateName(String templateName)
			throws ServiceManagementException {
		return session.getServicesByTemplateName (templateName); 
	}

	public ServiceStatus getServiceStatusByElementName(String serviceName,
			String elementName) throws ServiceManagementException {
		return session.getServiceStatusByElementName (serviceName, elementName);
	}

	public ServiceStatus getServiceStatusByModelName(String modelName)
			throws ServiceManagementException {
		return session.getServiceStatusByModelName (modelName);
	}

	public ServiceStatus getServiceStatusByName(String serviceName)
			throws ServiceManagementException {
		return session.getServiceStatusByName (serviceName);
	}

	public ServiceStatus getServiceStatusByTemplateName(String templateName)
			throws ServiceManagementException {
		return session.getServiceStatusByTemplateName (templateName);
	}
	
	public String getServerDN () {
		return "default";
	}
	
	public String getSessionURN () {
		return "sla.service";
	}

	public boolean isIdentical(Session session) {
		// The parameter shadows the static field, so the class-qualified name is needed to reach
		// the stored session; a bare session here would mean the argument.
		return ServiceManagerHelper.session.isIdentical (session);
	}

	public boolean ping() {
		return session.ping();
	}

}

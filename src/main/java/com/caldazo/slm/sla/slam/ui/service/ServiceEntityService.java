/*
 * Looks up the service-status session once and forwards service and status queries to it. activate
 * fills the session field by a registrar lookup under the instance name "DEFAULT", and isActive
 * reports whether that lookup has succeeded. Each query method delegates straight to the session
 * and passes its ServiceManagementException through.
 */
package com.caldazo.slm.sla.slam.ui.service;

import com.caldazo.gui.service.om.AbstractOMService;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.registrar.SessionRegistrar;
import com.valvalia.sqm.svc.service.ServiceManagementException;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;
import com.valvalia.sqm.svc.service.spi.session.ServiceManagementLocal;

import java.util.List;

/**
 * Client service of the service-status session "sla.service": the services and their status.
 */
public class ServiceEntityService extends AbstractOMService {

  private final CTLogger log = LoggingManager.getLogger(ServiceEntityService.class);
  /**
   * Null until activate succeeds; the query methods dereference it unguarded, so they need a
   * successful activate first.
   */
  private ServiceManagementLocal session = null;

  public ServiceEntityService() {
    super("Service", "Service status session");
  }

  public synchronized boolean activate() {
    try {
      // The lookup runs only while no session is held, so repeated activate calls reuse the first
      // one; a failed lookup leaves it null and returns false.
      if (session == null)
        session = (ServiceManagementLocal) SessionRegistrar.getSessionRegistrar()
            .lookupSession(ServiceManagementLocal.SESSION_URN, "DEFAULT");
      return true;
    }
    catch (Exception e) {
      log.warn("Service status service not activated: " + e);
      return false;
    }
  }

  public synchronized boolean isActive() {
    return session != null;
  }

  /**
   * Not synchronized, unlike activate and isActive.
   */
  public List getServices() throws ServiceManagementException {
    return session.getServices();
  }

  public Service getServiceByName(String name) throws ServiceManagementException {
    return session.getServiceByName(name);
  }

  public ServiceStatus getServiceStatusByName(String name) throws ServiceManagementException {
    return session.getServiceStatusByName(name);
  }

  public ServiceStatus getServiceStatusByModelName(String name) throws ServiceManagementException {
    return session.getServiceStatusByModelName(name);
  }

  public ServiceStatus getServiceStatusByTemplateName(String name) throws ServiceManagementException {
    return session.getServiceStatusByTemplateName(name);
  }

  public ServiceStatus getServiceStatusByElement(String service, String element) throws ServiceManagementException {
    return session.getServiceStatusByElementName(service, element);
  }
}

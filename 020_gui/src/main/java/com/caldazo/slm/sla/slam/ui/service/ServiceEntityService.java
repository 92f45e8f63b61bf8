package com.caldazo.slm.sla.slam.ui.service;

import com.caldazo.gui.service.om.AbstractOMService;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.session.Session;
import com.caldazo.slm.sla.slam.service.spi.session.SlaManagementLocal;

/**
 * Client service of the service-status session "sla.service".
 */
public class ServiceEntityService extends AbstractOMService {

  private final CTLogger log = LoggingManager.getLogger(ServiceEntityService.class);
  private Session session = null;

  public ServiceEntityService() {
    super("Service", "Service status session");
  }

  public synchronized boolean activate() {
    try {
      if (session == null)
        session = SessionRegistrar.getSessionRegistrar().lookupSession(SlaManagementLocal.SERVICE_SESSION_URN, "DEFAULT");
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
}

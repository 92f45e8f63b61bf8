package com.caldazo.slm.sla.slam.ui.service;

import com.caldazo.gui.command.Command;
import com.caldazo.gui.service.om.AbstractOMService;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.session.SlaManagementLocal;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

/**
 * Client service of the SLA manager session "sla.management": SLA queries, and the SLA events
 * (subject "sla.management", the session URN) handed to the registered commands.
 */
public class SlaService extends AbstractOMService implements SessionEventCallback {

  private static final long serialVersionUID = 1L;
  private static final String URN = SlaManagementLocal.SESSION_URN;
  private final CTLogger log = LoggingManager.getLogger(SlaService.class);
  private SlaManagementLocal session = null;

  public SlaService() {
    super("SLA", "SLA manager session");
  }

  /**
   * The lookup and the event registration are done together, and only on the first success. If the
   * registration throws, the session is set back to null so the next call repeats both steps.
   */
  public synchronized boolean activate() {
    try {
      if (session == null) {
        session = (SlaManagementLocal) SessionRegistrar.getSessionRegistrar().lookupSession(URN, "DEFAULT");
        // Events for the session URN are delivered to onEvent from now on.
        SessionEventRegistrar.getSessionEventRegistry().register(SlaManagementLocal.SESSION_URN, this, 4);
      }
      return true;
    }
    catch (Exception e) {
      log.warn("SLA service not activated: " + e);
      session = null;
      return false;
    }
  }

  public synchronized boolean isActive() {
    return session != null;
  }

  /**
   * @return the versions (any lifecycle) of the customer's SLAs (of the one SLA if name is not null), or null
   */
  public EntityValueIterator getSlas(String customer, String name, SlaView view) {
    // A null customer or name adds no criterion. Both criteria go into the same FilterItem.
    SlaFilter filter = new SlaFilter();
    filter.getScope().makeWildcard();
    FilterItem item = new FilterItem();
    if (customer != null)
      item.addFilteringCriteria(SlaFilter.SlaFilterCriteria.CUSTOMER_NAME, customer);
    if (name != null)
      item.addFilteringCriteria(SlaFilter.SlaFilterCriteria.SLA_NAME, name);
    filter.addFilterItem(item);
    try {
      // Any failure is logged and turned into a null return, including the NullPointerException
      // raised before activation.
      return session.getSlas(filter, view);
    }
    catch (Exception e) {
      log.error(e);
      return null;
    }
  }

  /**
   * Queries the SLAs of the filter and hands the iterator to the command.
   */
  public boolean getMonitorSlas(SlaFilter filter, Command command) throws SlaManagementException {
    // Unlike getSlas, exceptions reach the caller and the command is then not called. This query
    // always uses VIEW_MAXIMUM, and the method returns only true.
    EntityValueIterator it = session.getSlas(filter, SlaView.VIEW_MAXIMUM);
    command.callback(it);
    return true;
  }

  public void onEvent(SessionEvent event) {
    // Each event goes to the registered commands unchanged.
    notifyCommands(event);
  }

  public void sessionUp() {
  }

  /**
   * This only logs. The session reference is kept, so isActive still returns true.
   */
  public synchronized void sessionDown() {
    log.warn("SLA session down");
  }
}

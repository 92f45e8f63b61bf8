/*
 * Client service that looks up the party session once and reads every party from it in batches.
 */
package com.caldazo.slm.party.ui.service;

import com.caldazo.gui.service.om.AbstractOMService;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.party.service.spi.session.PartyManagementLocal;

import java.util.ArrayList;
import java.util.List;

/**
 * Client service of the party session "Party".
 */
public class PartyService extends AbstractOMService {

  private final CTLogger log = LoggingManager.getLogger(PartyService.class);
  private PartyManagementLocal session = null;

  public PartyService() {
    super("Party", "Party management session");
  }

  public synchronized boolean activate() {
    try {
      // The session is looked up once and kept; later calls just return true.
      if (session == null)
        session = (PartyManagementLocal) SessionRegistrar.getSessionRegistrar().lookupSession("Party", "DEFAULT");
      return true;
    }
    catch (Exception e) {
      log.warn("Party service not activated: " + e);
      return false;
    }
  }

  public synchronized boolean isActive() {
    return session != null;
  }

  /**
   * @return every party (spi.transfer.Party values)
   */
  public List getAllParties() throws Exception {
    // Requires a successful activate, since the session is used directly.
    List parties = new ArrayList();
    EntityValueIterator it = session.getAllParties();
    try {
      // Reads batches of up to 100 values, and the loop goes on until a read returns null or an
      // empty array.
      EntityValue[] values = it.getNext(100);
      while (values != null && values.length > 0) {
        for (int i = 0; i < values.length; i++)
          parties.add(values[i]);
        values = it.getNext(100);
      }
    }
    finally {
      // The iterator is released even when a read throws.
      it.release();
    }
    return parties;
  }
}

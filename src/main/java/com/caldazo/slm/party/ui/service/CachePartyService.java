/*
 * Client cache of parties keyed by name, built from PartyService when activated.
 */
package com.caldazo.slm.party.ui.service;

import com.caldazo.gui.service.GenericService;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.party.service.spi.transfer.Party;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The parties of the party service, cached by name.
 */
public class CachePartyService extends GenericService {

  private final CTLogger log = LoggingManager.getLogger(CachePartyService.class);
  private Map parties = null;

  public CachePartyService() {
    super("Party cache", "Parties cached by name");
  }

  public synchronized boolean activate() {
    PartyService service = (PartyService) ServiceManager.getServiceManager().lookupService(PartyService.class);
    // The cache can only be built while PartyService is registered and active.
    if (service == null || !service.isActive())
      return false;
    try {
      // A new map is filled and assigned only when complete, so a failure leaves any earlier cache
      // in place.
      Map map = new HashMap();
      for (Iterator it = service.getAllParties().iterator(); it.hasNext();) {
        Party party = (Party) it.next();
        CachedParty cached = new CachedParty();
        // Only the name is copied; profile and business role keep their defaults.
        cached.setName(party.getName());
        // Parties sharing a name collapse to one entry, the last one read.
        map.put(party.getName(), cached);
      }
      parties = map;
      return true;
    }
    catch (Exception e) {
      log.warn("Party cache not activated: " + e);
      return false;
    }
  }

  public synchronized boolean isActive() {
    return parties != null;
  }

  /**
   * @return the cached party of that name, or null
   */
  public synchronized CachedParty getCachedParty(String name) {
    // Null both when the cache is not built and when no party has that name.
    return parties == null ? null : (CachedParty) parties.get(name);
  }
}

package com.ibm.sa.sqm.slo.service.server;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.om.server.GenericOMServer;
import com.caldazo.om.support.discovery.SessionRegistryImpl;

/**
 * The SLO definitions service: serves the "sqmslo" LookupSession the adapters' SLO evaluation
 * looks up.
 */
public class SloOMServer extends GenericOMServer
{
  private SloLookupSessionServer lookup;

  public void start() throws Exception
  {
    lookup = new SloLookupSessionServer();
    register(SessionRegistryImpl.getSessionRegistry(), lookup);
    super.start();
  }

  public static void main(String[] args)
  {
    try {
      DefaultProcessController.main(new SloOMServer(), args);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

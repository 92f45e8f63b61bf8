package com.caldazo.om.support.pdm;

import com.caldazo.om.discovery.ServerDN;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.component.HighLowDataMediator;
import com.caldazo.persist.uid.KeyGeneratorFactoryRegistry;
import com.caldazo.persist.uid.SingleHighLowGeneratorFactory;

/**
 * Sets up the unique ids of the persistence managers of an OM server: registers the high/low
 * key generator factory ("HIGH/LOW", the one their persistent descriptors name) unless the
 * process registered one already, and keeps the server DN the ids belong to.
 */
public final class UidKeyFactory
{
  private static String serverDN = null;

  private UidKeyFactory()
  {
  }

  /**
   * Sets up the unique ids for the server DN.
   */
  public static synchronized void initialise(String dn) throws PersistenceException
  {
    serverDN = dn;
    KeyGeneratorFactoryRegistry registry = KeyGeneratorFactoryRegistry.getKeyGeneratorFactoryRegistry();
    SingleHighLowGeneratorFactory factory = new SingleHighLowGeneratorFactory(new HighLowDataMediator());
    if (registry.lookup(factory.getFactoryID()) == null)
      registry.register(factory);
  }

  /**
   * @return the server DN of the keys made in this process.
   */
  public static synchronized String getServerDN()
  {
    return (serverDN == null) ? ServerDN.getServerDN() : serverDN;
  }
}

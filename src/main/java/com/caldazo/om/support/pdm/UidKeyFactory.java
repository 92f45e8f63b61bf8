package com.caldazo.om.support.pdm;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.component.HighLowDataMediator;
import com.caldazo.persist.uid.KeyGeneratorFactoryRegistry;
import com.caldazo.persist.uid.SingleHighLowGeneratorFactory;

/**
 * Sets up the unique ids of the persistence managers of an OM server: registers the high/low
 * key generator factory ("HIGH/LOW", the one their persistent descriptors name) unless the
 * process registered one already.
 */
public final class UidKeyFactory
{
  private UidKeyFactory()
  {
  }

  /**
   * Sets up the unique ids for the server DN.
   */
  public static synchronized void initialise(String dn) throws PersistenceException
  {
    KeyGeneratorFactoryRegistry registry = KeyGeneratorFactoryRegistry.getKeyGeneratorFactoryRegistry();
    // Made on each call only to read its ID for the lookup.
    SingleHighLowGeneratorFactory factory = new SingleHighLowGeneratorFactory(new HighLowDataMediator());
    // Skipped when the ID is already registered, so repeated calls keep the existing factory. The
    // method lock keeps two concurrent calls from both registering.
    if (registry.lookup(factory.getFactoryID()) == null)
      registry.register(factory);
  }
}

/*
 * Keeps one relation manager for each pair of session resource and relationship persistent name,
 * for the life of the process, and creates it on its first request. Creation first makes sure the
 * HIGH/LOW key generator factory is registered, since the relationship descriptors name that
 * factory for their keys.
 */
package com.caldazo.om.support.relations;

import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.relations.RelationManager;
import com.caldazo.om.relations.RelationManagerFactory;
import com.caldazo.om.support.pdm.UidKeyFactory;
import com.caldazo.om.support.relations.pdm.ManagedRelationshipDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the relation managers, one per persistence session resource and relationship type,
 * kept for the process.
 */
public class RelationManagerFactoryImpl implements RelationManagerFactory
{
  /** The managers by session resource and persistent name. */
  private static final Map managers = new HashMap();

  public RelationManager getRelationManager(String entityType, String sessionSchemaLocation,
    ManagedRelationshipDescriptor descriptor) throws OMIllegalStateException, OMIllegalArgumentException
  {
    if ((sessionSchemaLocation == null) || (descriptor == null))
      throw new OMIllegalArgumentException("A session resource and a relationship descriptor must be given");
    // Location "L" and persistent name "P" give the key "L|P"; entityType takes no part, so entity
    // types that share a descriptor name and resource share one manager.
    String key = sessionSchemaLocation + "|" + descriptor.getPersistentName();
    // The lock spans lookup, creation and storing, so concurrent first calls create only one
    // manager.
    synchronized (managers) {
      RelationManager manager = (RelationManager) managers.get(key);
      if (manager == null) {
        try {
          UidKeyFactory.initialise(ServerDN.getServerDN());
          manager = new RelationManagerImpl(sessionSchemaLocation, descriptor);
        } catch (Exception e) {
          throw new OMIllegalStateException("Cannot open the " + entityType + " relationships of "
            + sessionSchemaLocation + ": " + e.getMessage(), e);
        }
        managers.put(key, manager);
      }
      return manager;
    }
  }
}

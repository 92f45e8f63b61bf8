package com.caldazo.sm.slm.audit.manager.access;

import java.rmi.RemoteException;

/**
 * An entity auditor driven by event codes 0 to 3, as mapped by the event handlers.
 */
public interface AuditAccess
{
  // -------------------------------------------------------------------------------
  /**
   * Get the type of events that are being audited. By default CVD interface creates
   * create/update/delete events, as does each service access for the nodes connected
   * to the various services. This interface is required for some of the sub classes,
   * which for example only have 'create' events.
   * 
   *  
   */
  public abstract int[] getAuditedEventTypes() throws RemoteException;


  // -------------------------------------------------------------------------------
  /**
   * The topology manager wants to shutdown audit access for a particular entity. This
   * is invoked.
   * 
   * 
   */
  public abstract void shutdown() throws RemoteException;


  // -------------------------------------------------------------------------------
  public abstract void handleEvent(int eventType, Object entityValue);

  // -------------------------------------------------------------------------------
  public abstract String getAuditedEntityName();
}

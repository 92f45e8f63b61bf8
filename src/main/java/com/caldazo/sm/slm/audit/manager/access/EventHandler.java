package com.caldazo.sm.slm.audit.manager.access;

/**
 * Manages event subscriptions for a single audit access.
 */
public interface EventHandler
{
  // -------------------------------------------------------------------------------
  /**
   * Start listening for gdm events for the specific entity type supplied.
   * 
   * 
   */
  public abstract void registerForEvents();


  // -------------------------------------------------------------------------------
  /**
   * Get rid of any event subcriptions we may have.
   * 
   * 
   */
  public abstract void deregisterForEvents();
}

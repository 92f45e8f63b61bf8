package com.caldazo.sm.rm.dom.veto;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Registers an interest in knowing when a specific resource is being deleted.
 */
public interface VetoableDeleteListener extends Remote {

  /**
   * Throwing VetoDeleteException vetoes the delete; the manager collects its message.
   */
  public abstract void vetoableDelete(VetoableDeleteEvent event) 
  	throws VetoDeleteException, RemoteException;

}

package com.caldazo.om.events;

import java.rmi.RemoteException;

/**
 * Receives the events of a subscription; events delivered together come between
 * startPackage() and endPackage().
 */
public interface EventListener extends java.util.EventListener
{
  /**
   * Only this method declares RemoteException. startPackage and endPackage declare none.
   */
  void event(Event event) throws RemoteException;

  void startPackage();

  void endPackage();
}

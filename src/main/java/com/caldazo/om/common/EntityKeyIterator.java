package com.caldazo.om.common;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A remote iterator over the entity keys a query found.
 */
public interface EntityKeyIterator extends Remote
{
  /**
   * @return up to count further keys; an empty array when there are no more
   */
  EntityKey[] getNext(int count) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException;

  /**
   * Frees the iterator.
   */
  void release() throws RemoteException;
}

/*
 * Remote interface for RMI callers: getNext returns arrays of ResourceValue, and release is also
 * offered. Every call may throw RemoteException.
 */
package com.caldazo.sm.rm.om.common;

import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.rm.dom.resource.ResourceValue;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ResourceIterator extends Remote {
	  public ResourceValue[] getNext(int i) throws RemoteException, OMException;
	  
	  public void release() throws RemoteException;

}

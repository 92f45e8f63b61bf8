package com.caldazo.om.sessions;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The server side of a session, exported over RMI and bound in the session registry.
 * makeProxy() gives the Session that clients use.
 */
public interface SessionRemote extends Remote
{
  /**
   * These mirror the Session getters and add RemoteException for transport failures.
   */
  String getEntityType() throws OMIllegalStateException, RemoteException;

  String getServerDN() throws OMIllegalStateException, RemoteException;

  String getSessionType() throws OMIllegalStateException, RemoteException;

  /**
   * Takes a client Session, so a proxy from makeProxy can be compared with this server object.
   */
  boolean isIdentical(Session otherSession) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException;

  /**
   * @return the client side delegate of this session.
   */
  Session makeProxy() throws OMIllegalStateException, RemoteException;

  /**
   * Checks that the session answers.
   */
  void ping() throws RemoteException;

  /**
   * Releases the session and its resources.
   */
  void release() throws RemoteException;
}

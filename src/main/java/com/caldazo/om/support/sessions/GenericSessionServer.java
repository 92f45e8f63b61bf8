package com.caldazo.om.support.sessions;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The basic server side of a session, exported over RMI when made: session type, entity type
 * and the DN of this server.
 */
public class GenericSessionServer extends UnicastRemoteObject
{
  private static final long serialVersionUID = 1L;

  static {
    // The rmic stubs in the tree carry method hashes of other class names than these: exported
    // objects use the JDK's dynamic proxies, whose hashes come from the classes themselves.
    if (System.getProperty("java.rmi.server.ignoreStubClasses") == null)
      System.setProperty("java.rmi.server.ignoreStubClasses", "true");
  }

  /** The session type. */
  protected String sessionType = null;

  /** The entity type served. */
  protected String entityType = null;

  /** The DN of this server, read once. */
  protected String serverDN = null;

  /** Category used to trace information and errors. */
  protected CTLogger category = null;

  public GenericSessionServer(String sessionType, String entityType) throws RemoteException
  {
    // super() exports this object over RMI on an anonymous port; that export is where the
    // RemoteException comes from.
    super();
    category = LoggingManager.getLogger(getClass());
    if ((sessionType == null) || (sessionType.length() == 0))
      throw new IllegalArgumentException("A session type must be given");
    if ((entityType == null) || (entityType.length() == 0))
      throw new IllegalArgumentException("An entity type must be given");
    this.sessionType = sessionType;
    this.entityType = entityType;
  }

  /**
   * The client side of this session; subclasses make it.
   */
  public Session makeProxy() throws RemoteException, OMIllegalStateException
  {
    // The default has no client side, so a subclass that hands sessions to clients must override
    // this.
    throw new OMIllegalStateException("The " + entityType + " " + sessionType + " session has no client side");
  }

  public String getServerDN() throws RemoteException, OMIllegalStateException
  {
    // The DN is read on first use and then kept, so a later change of the process DN is not seen.
    if (serverDN == null)
      serverDN = ServerDN.getServerDN();
    return serverDN;
  }

  public String getSessionType() throws OMIllegalStateException, RemoteException
  {
    return sessionType;
  }

  public String getEntityType() throws OMIllegalStateException, RemoteException
  {
    return entityType;
  }

  /**
   * The types are compared with the fields directly and the DN ignoring case. A null session, or
   * any failure while asking it, gives false.
   */
  public boolean isIdentical(Session session) throws RemoteException, OMIllegalArgumentException, OMIllegalStateException
  {
    if (session == null)
      return false;
    try {
      return session.getSessionType().equals(sessionType) && session.getEntityType().equals(entityType)
        && session.getServerDN().equalsIgnoreCase(getServerDN());
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Unexports this session.
   */
  public void release() throws RemoteException
  {
    // With force true, the object is unexported even while calls are pending. Releasing twice is
    // harmless because the not-exported case is ignored.
    try {
      unexportObject(this, true);
    } catch (NoSuchObjectException e) {
      // not exported
    }
  }

  public void ping() throws RemoteException
  {
    // The guard skips building the message when this debug level is off.
    if (category.isDebug4On())
      category.debug4(entityType + " " + sessionType + " session was pinged");
  }

  /**
   * This logger is for the runtime class, the same one category holds.
   */
  protected CTLogger getTraceAccess()
  {
    return LoggingManager.getLogger(getClass());
  }
}

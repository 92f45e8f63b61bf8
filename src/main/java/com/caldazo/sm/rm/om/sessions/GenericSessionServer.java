package com.caldazo.sm.rm.om.sessions;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * GenericSessionServer holds basic information about a SessionServer instance.
 */
public class GenericSessionServer extends UnicastRemoteObject {

  //The session type
  protected String sessionType = null;

  //The entity type
  protected String entityType = null;

  /**category used to trace information and errors*/
  protected CTLogger category = null;

  /**
   * Creates a new GenericSessionServer instance according to the parameters
   */
  public GenericSessionServer(String sessionType, String entityType)throws RemoteException{
    // The logger is set up before validation so the error messages below can be logged.
    category = LoggingManager.getLogger(this.getClass());
    if( (sessionType == null) || (sessionType.length()==0)) {
      // Session type is checked before entity type, so with both invalid only message 134 is
      // raised.
      throw new IllegalArgumentException(category.error(134));
    }else
      this.sessionType = sessionType;
    if( (entityType == null) || (entityType.length()==0)) {
      throw new IllegalArgumentException(category.error(135));
    }else
      this.entityType = entityType;
  }

  /**
   * Return the Session typed delegate.
   * This operation returns a new delegate corresponding
   * to this MO instance's constructor.
   * @return The Session delegate.
   * @exception OMIllegalStateException Thrown if the server is in an illegal state.
   * @exception RemoteException If there is a distribution error.
   */
  public Session makeProxy() throws RemoteException,OMIllegalStateException{
    // Default returns null; subclasses supply the client-side delegate.
    return null;
  }
 

  /**
   * Return a String indicating the component representing the OM Server in which this session is established.
   * @return The component representing the serving Object Manager.
   * @exception OMIllegalStateException Thrown if the Session instance is in illegal state.
   * @exception RemoteException Thrown if there is a distribution error.
   */
  public String getServerDN() throws RemoteException,OMIllegalStateException{
    return ServerDN.getServerDN();
  }

  /**
   * Returns the type of the session, like "Management" or "Notification".
   * @return The type of the session
   * @exception OMIllegalStateException Thrown if the Session instance is in illegal state.
   * @exception RemoteException Thrown if there is a distribution error.
   */
  public String getSessionType()throws OMIllegalStateException,RemoteException{
    return sessionType;
  }

  /**
   * Returns the Class that corresponds to the entity monitored by this session.
   * @return The Class that corresponds to the entity monitored by this session
   * @exception OMIllegalStateException Thrown if the Session instance is in illegal state.
   * @exception RemoteException Thrown if there is a distribution error.
   */
  public String getEntityType()throws OMIllegalStateException,RemoteException{
    return entityType;
  }

  /*--------------------------------------
   * INTRA-SERVER UTILITIES            -
   *------------------------------------*/

  /**
   * Returns a boolean value that indicates if the argument Session represents the same session as the Session instance being queried.
   * @param session The Session instance to be checked against this Session instance.
   * @return         True if this session is identical the supplied session.
   * @exception RemoteException If there is a distribution error.
   * @exception OMIllegalArgumentException Thrown if the session parameter is a null pointer.
   * @throws OMIllegalStateException
   */
  public boolean isIdentical(Session session) throws RemoteException,OMIllegalArgumentException,OMIllegalStateException{
    // Null gives false, not the OMIllegalArgumentException listed in the contract.
    if(session == null) return false;
    try{
      // Identity means equal session type, entity type and server DN; any exception while
      // comparing counts as a mismatch.
      return session.getSessionType().equals(sessionType) &&
             session.getEntityType().equals(entityType) &&
             session.getServerDN().equals(getServerDN());
    }catch(Exception exc){
      return false;
    }
   }

  /**
   * Release the Session and all associated
   * resources.
   * @exception RemoteException When trouble encountered releasing session.
   */
  public void release() throws RemoteException{
  }

  /**
   * Carry out basic network connectivity check.
   * This method allows a client/delegate combination to
   * validate that it is indeed talking a live remote
   * reference.
   * @exception RemoteException If there is a distribution error.
   */
  public void ping() throws RemoteException{
    // Ping does nothing but trace; reaching this method at all is the connectivity proof.
    if(category.isDebug4On())
      category.debug4(entityType+" was pinged");
  }

}

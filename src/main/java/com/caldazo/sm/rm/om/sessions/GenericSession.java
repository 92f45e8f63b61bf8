package com.caldazo.sm.rm.om.sessions;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;

/**
 * GenericSession holds basic information about a Session instance.
 * This is a basic Default that must be extend for each entity Session implementation.
 */
public class GenericSession implements Session {

  //The session type
  protected String sessionType = null;

  //The Class that corresponds to the entity monitored by this session
  protected String entityType = null;

  /**
   * Creates a new GenericSession instance according to the parameters
   */
  public GenericSession(String sessionType, String entityType) {
    // The logger is fetched only on the failure path, since no logger field exists in this class.
    if( (sessionType == null) || (sessionType.length()==0)) {
      CTLogger category = getTraceAccess();
      throw new IllegalArgumentException(category.error(136));
    }else
      this.sessionType = sessionType;
    // Session type is checked first, so when both are invalid only message 136 is reported.
    if( (entityType == null) || (entityType.length()==0)) {
      CTLogger category = getTraceAccess();
      throw new IllegalArgumentException(category.error(137));
    }else
      this.entityType = entityType;
  }

  /*--------------------------------------
   * Access to session information
   *------------------------------------*/

  /**
   * Return a String indicating the component representing the OM Server in which this session is established.
   * @return The component representing the serving Object Manager.
   * @exception OMIllegalStateException Thrown if the Session instance is in illegal state.
   */
  public String getServerDN() throws OMIllegalStateException{
    // Every session in this process reports the same server DN, taken from the shared ServerDN
    // lookup.
    return ServerDN.getServerDN();
  }

  /**
   * Returns the type of the session, like "Management" or "Notification".
   * @return The type of the session
   * @exception OMIllegalStateException Thrown if the Session instance is in illegal state.
   */
  public String getSessionType()throws OMIllegalStateException{
    return sessionType;
  }

  /**
   * Returns the Class that corresponds to the entity monitored by this session.
   * @return The Class that corresponds to the entity monitored by this session
   * @exception OMIllegalStateException Thrown if the Session instance is in illegal state.
   */
  public String getEntityType()throws OMIllegalStateException{
    return entityType;
  }

  /*--------------------------------------
   * INTRA-SERVER UTILITIES            -
   *------------------------------------*/

  /**
   * Returns a boolean value that indicates if the argument Session represents the same session as the Session instance being queried.
   * @param session The Session instance to be checked against this Session instance.
   * @return         True if this session is identical the supplied session.
   * @exception OMIllegalArgumentException Thrown if the session parameter is a null pointer.
   * @throws OMIllegalStateException
   */
  public boolean isIdentical(Session session) throws OMIllegalArgumentException,OMIllegalStateException{
    // A null session gives false here rather than the OMIllegalArgumentException the contract
    // mentions.
    if(session == null) return false;
    // Any failure in the remote getters, including a null field on the other session, is treated
    // as not identical.
    try{
      return session.getSessionType().equals(sessionType) &&
             session.getEntityType().equals(entityType) &&
             session.getServerDN().equals(getServerDN());
    }catch(Exception exc){
      return false;
    }
   }

  /**
   *Returns a trace category instance.
   *@return The trace category instance
   */
  protected CTLogger getTraceAccess(){
    return LoggingManager.getLogger(this.getClass());
  }

}

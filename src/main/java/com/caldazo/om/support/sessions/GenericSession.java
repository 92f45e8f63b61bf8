package com.caldazo.om.support.sessions;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.common.EntityValueFactory;

/**
 * The basic information of a client side session: session type and entity type; the server
 * DN is that of this process unless a subclass asks its server.
 */
public class GenericSession implements Session
{
  private static final long serialVersionUID = 1L;

  /** The session type. */
  protected String sessionType = null;

  /** The entity type served. */
  protected String entityType = null;

  /**
   * Both types must be non-null and non-empty; otherwise the unchecked IllegalArgumentException is
   * thrown, not an OM exception.
   */
  public GenericSession(String sessionType, String entityType)
  {
    if ((sessionType == null) || (sessionType.length() == 0))
      throw new IllegalArgumentException("A session type must be given");
    if ((entityType == null) || (entityType.length() == 0))
      throw new IllegalArgumentException("An entity type must be given");
    this.sessionType = sessionType;
    this.entityType = entityType;
  }

  /**
   * ServerDN is asked on every call; GenericSessionServer reads it once and keeps it.
   */
  public String getServerDN() throws OMIllegalStateException
  {
    return ServerDN.getServerDN();
  }

  public String getSessionType() throws OMIllegalStateException
  {
    return sessionType;
  }

  public String getEntityType() throws OMIllegalStateException
  {
    return entityType;
  }

  /**
   * Sessions are identical when their session types and entity types are equal (case-sensitive)
   * and their DNs match ignoring case. A null session, or any failure while asking the other
   * session, gives false.
   */
  public boolean isIdentical(Session session) throws OMIllegalArgumentException, OMIllegalStateException
  {
    if (session == null)
      return false;
    try {
      return session.getSessionType().equals(getSessionType()) && session.getEntityType().equals(getEntityType())
        && session.getServerDN().equalsIgnoreCase(getServerDN());
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * @return the value factory of the entity type; none here
   */
  protected EntityValueFactory getCombinedValueFactory()
  {
    // Subclasses that have a factory override this; callers must accept null.
    return null;
  }

  protected CTLogger getTraceAccess()
  {
    return LoggingManager.getLogger(getClass());
  }
}

package com.caldazo.om.discovery;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.Session;

/**
 * Finds the sessions published in the SessionRegistry.
 */
public interface SessionLocator
{
  /**
   * Finds a session. The server DN is compared without case; "default" finds the default
   * session of the entity and session type.
   *
   * @return the client side session
   * @exception ObjectNotFoundException when no such session is registered or its server does not answer
   */
  Session lookupSession(String entityType, String sessionType, String serverDN)
    throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException;

  /**
   * Finds the sessions of an entity and session type on every server.
   *
   * @return the sessions found, an empty array when none
   */
  Session[] lookupSessions(String entityType, String sessionType)
    throws OMIllegalArgumentException, OMIllegalStateException;

  /**
   * Asks to be told when the given session goes away or comes back.
   */
  void registerForSessionEvents(Session session, SessionListener listener)
    throws OMIllegalArgumentException, OMIllegalStateException;

  /**
   * Stops telling the listener about the session.
   */
  void unregisterFromSessionEvents(Session session, SessionListener listener)
    throws OMIllegalArgumentException, OMIllegalStateException;
}

package com.caldazo.om.discovery;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.SessionRemote;

/**
 * Where OM servers publish their sessions, under (entity type, session type, server DN).
 */
public interface SessionRegistry
{
  /**
   * Publishes a session under its entity type, session type and server DN.
   */
  void registerSession(SessionRemote session) throws OMIllegalArgumentException, OMIllegalStateException;

  /**
   * Withdraws a session published by registerSession.
   */
  void unregisterSession(SessionRemote session) throws OMIllegalArgumentException, OMIllegalStateException;

  /**
   * Publishes a session under its server DN and also as the default session of its entity and
   * session type, the one clients find under the DN "default".
   */
  void registerDefaultSession(SessionRemote session) throws OMIllegalArgumentException, OMIllegalStateException;

  /**
   * Withdraws a session published by registerDefaultSession.
   */
  void unregisterDefaultSession(SessionRemote session) throws OMIllegalArgumentException, OMIllegalStateException;
}

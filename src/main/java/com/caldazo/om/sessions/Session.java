package com.caldazo.om.sessions;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.io.Serializable;

/**
 * The client side of a session: what a SessionLocator hands out. A session is served by
 * an OM server (its server DN) for one entity type and one session type
 * ("Management", "Event", "Relation", ...). Sessions travel to clients by value, so they
 * are serializable; the calls they make go to the server's SessionRemote.
 */
public interface Session extends Serializable
{
  /**
   * @return the DN of the OM server serving this session.
   */
  String getServerDN() throws OMIllegalStateException;

  /**
   * @return the session type, e.g. "Management" or "Event".
   */
  String getSessionType() throws OMIllegalStateException;

  /**
   * @return the entity type served by this session.
   */
  String getEntityType() throws OMIllegalStateException;

  /**
   * @return true when the given session is the same session (type, entity type and server DN).
   */
  boolean isIdentical(Session session) throws OMIllegalArgumentException, OMIllegalStateException;
}

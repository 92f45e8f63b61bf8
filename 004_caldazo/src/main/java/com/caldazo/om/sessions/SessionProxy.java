package com.caldazo.om.sessions;

/**
 * A client side session delegate that can check its server.
 */
public interface SessionProxy extends Session
{
  /**
   * @return true when the remote session answered.
   */
  boolean ping();
}

package com.caldazo.om.discovery;

/**
 * Told by the SessionLocator when a session it watches goes away or comes back.
 */
public interface SessionListener
{
  /**
   * The session is registered again after it was gone: its state may have changed.
   */
  void resync();

  /**
   * The session is no longer registered, or its server does not answer.
   */
  void shutdown();
}

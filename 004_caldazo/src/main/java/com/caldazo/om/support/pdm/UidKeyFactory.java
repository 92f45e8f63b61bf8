package com.caldazo.om.support.pdm;

import com.caldazo.om.discovery.ServerDN;

/**
 * The server DN the unique ids made by the persistence managers of this process belong to.
 * The managers initialise it with their server DN before they make keys.
 */
public final class UidKeyFactory
{
  private static String serverDN = null;

  private UidKeyFactory()
  {
  }

  /**
   * Sets the server DN of the keys made in this process.
   */
  public static synchronized void initialise(String dn)
  {
    serverDN = dn;
  }

  /**
   * @return the server DN of the keys made in this process.
   */
  public static synchronized String getServerDN()
  {
    return (serverDN == null) ? ServerDN.getServerDN() : serverDN;
  }
}

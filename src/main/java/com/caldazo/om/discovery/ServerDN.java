package com.caldazo.om.discovery;

/**
 * The DN of the OM server running in this process: the system property
 * <code>com.caldazo.om.serverdn</code>, or "default" when it is not set. Sessions register
 * under it and entity keys carry it.
 */
public final class ServerDN
{
  /** The system property holding the server DN. */
  public static final String PROPERTY = "com.caldazo.om.serverdn";

  /** The DN of a server that was given none, and the DN clients ask for the default server. */
  public static final String DEFAULT = "default";

  /**
   * This class holds only static members, so it has no instances.
   */
  private ServerDN()
  {
  }

  /**
   * @return the DN of the OM server of this process.
   */
  public static String getServerDN()
  {
    // The property is read on every call, so a later change is seen.
    String dn = System.getProperty(PROPERTY);
    // A blank or whitespace-only value falls back to "default" as well.
    if ((dn == null) || (dn.trim().length() == 0))
      return DEFAULT;
    // The value is trimmed, so " srv1 " and "srv1" name the same server.
    return dn.trim();
  }
}

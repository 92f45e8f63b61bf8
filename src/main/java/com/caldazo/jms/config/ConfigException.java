package com.caldazo.jms.config;

/**
 * Raised when a JMS object cannot be built or (un)registered.
 */
public class ConfigException extends Exception
{
  private static final long serialVersionUID = 1L;

  public ConfigException( String message )
  {
    super( message );
  }

  public ConfigException( Exception cause )
  {
    // A null cause gives an empty message. The cause is kept for its stack trace.
    super( cause == null ? "" : cause.getMessage(), cause );
  }
}

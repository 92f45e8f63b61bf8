package com.caldazo.jms.config;

import java.util.Properties;

/**
* Creates broker specific JMS objects for registration with a naming system.
*/
public interface ConfigFactory
{
  
  /**
   * Throws ConfigException when the broker cannot build the requested object type from the given
   * properties.
   */
  public Object createObject( String objectType, Properties props )
    throws ConfigException;

  /**
   * RegistrarTool calls this before createObject, so the factory knows the name the object will be
   * bound under.
   */
  public void setJNDIName( String name );
}

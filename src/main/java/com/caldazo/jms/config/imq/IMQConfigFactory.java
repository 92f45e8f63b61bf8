package com.caldazo.jms.config.imq;

import com.caldazo.jms.config.ConfigException;
import com.caldazo.jms.config.ConfigFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;

/**
* Creates the Open MQ administered objects RegistrarTool binds with "-imq":
* the "factory.type" TopicConnectionFactory, QueueConnectionFactory, Topic or
* Queue, each given the "init.imq.*" properties (Open MQ property names, e.g.
* imqAddressList, imqDestinationName). A destination with no
* imqDestinationName takes the last name of its JNDI name ("cn=sqmslo" gives
* "sqmslo").
*/
public class IMQConfigFactory implements ConfigFactory
{
  private String jndiName = null;

  public void setJNDIName( String name )
  {
    jndiName = name;
  }

  public Object createObject( String objectType, Properties props )
    throws ConfigException
  {
    try
    {
      // Types match ignoring case. A null objectType throws inside the try and comes back as a
      // ConfigException.
      if( objectType.equalsIgnoreCase( "TopicConnectionFactory" ) )
      {
        com.sun.messaging.TopicConnectionFactory factory = new com.sun.messaging.TopicConnectionFactory();
        for( Iterator it = props.entrySet().iterator(); it.hasNext(); )
        {
          Map.Entry entry = (Map.Entry) it.next();
          // Every property is set as given, with keys being Open MQ property names. A non-String
          // value fails the cast and is wrapped.
          factory.setProperty( (String) entry.getKey(), (String) entry.getValue() );
        }
        return factory;
      }
      if( objectType.equalsIgnoreCase( "QueueConnectionFactory" ) )
      {
        com.sun.messaging.QueueConnectionFactory factory = new com.sun.messaging.QueueConnectionFactory();
        for( Iterator it = props.entrySet().iterator(); it.hasNext(); )
        {
          Map.Entry entry = (Map.Entry) it.next();
          factory.setProperty( (String) entry.getKey(), (String) entry.getValue() );
        }
        return factory;
      }
      if( objectType.equalsIgnoreCase( "Topic" ) )
      {
        // The name derived from the JNDI name is set first, so an imqDestinationName property
        // applied below replaces it.
        com.sun.messaging.Topic topic = new com.sun.messaging.Topic( getDefaultDestinationName() );
        for( Iterator it = props.entrySet().iterator(); it.hasNext(); )
        {
          Map.Entry entry = (Map.Entry) it.next();
          topic.setProperty( (String) entry.getKey(), (String) entry.getValue() );
        }
        return topic;
      }
      if( objectType.equalsIgnoreCase( "Queue" ) )
      {
        com.sun.messaging.Queue queue = new com.sun.messaging.Queue( getDefaultDestinationName() );
        for( Iterator it = props.entrySet().iterator(); it.hasNext(); )
        {
          Map.Entry entry = (Map.Entry) it.next();
          queue.setProperty( (String) entry.getKey(), (String) entry.getValue() );
        }
        return queue;
      }
    }
    catch( Exception e )
    {
      throw new ConfigException( e );
    }
    // This is reached only when no type matched.
    throw new ConfigException( "The IMQ configuration factory cannot create objects of type " + objectType );
  }

  /**
   * The value of the last name of the JNDI name, e.g. "sqmslo" for "cn=sqmslo"
   * or "cn=sqmslo,cn=topic".
   */
  private String getDefaultDestinationName() throws InvalidNameException
  {
    LdapName name = new LdapName( jndiName );
    // LdapName indexes RDNs from the right, so size() - 1 is the leftmost: "cn=sqmslo,cn=topic"
    // gives "sqmslo". setJNDIName must be called before a Topic or Queue is created.
    return (String) name.getRdn( name.size() - 1 ).getValue();
  }
}

/*
 * Builds the JMS administered objects of a WebSphere provider by name and configures them by
 * reflection. createObject lets a subclass create the connection factory, topic or queue, then
 * hands each property to setProperty, which finds a matching public setter and converts the string
 * value to its parameter type. Topics and queues take the name derived from the JNDI name by
 * getDefaultDestinationName, so setJNDIName must be called first.
 */
package com.caldazo.jms.config.was;

import com.caldazo.jms.config.ConfigException;
import com.caldazo.jms.config.ConfigFactory;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;

/**
* Base of the WebSphere configuration factories: the "factory.type" names the
* object (TopicConnectionFactory, QueueConnectionFactory, Topic or Queue) and
* each "init.was.&lt;property&gt;" / "init.wasmq.&lt;property&gt;" is set through the
* object's setter, e.g. "init.wasmq.port=1414" calls setPort(1414).
*/
abstract class WASConfigFactory implements ConfigFactory
{
  private String jndiName = null;

  public void setJNDIName( String name )
  {
    jndiName = name;
  }

  public Object createObject( String objectType, Properties props )
    throws ConfigException
  {
    Object obj = null;
    try
    {
      // Type names match ignoring case; an unknown type leaves obj null and is rejected below.
      if( objectType.equalsIgnoreCase( "TopicConnectionFactory" ) )
        obj = createTopicConnectionFactory();
      else if( objectType.equalsIgnoreCase( "QueueConnectionFactory" ) )
        obj = createQueueConnectionFactory();
      else if( objectType.equalsIgnoreCase( "Topic" ) )
        obj = createTopic( getDefaultDestinationName() );
      else if( objectType.equalsIgnoreCase( "Queue" ) )
        obj = createQueue( getDefaultDestinationName() );
    }
    catch( Exception e )
    {
      // Creation failures, including an unparsable JNDI name, arrive wrapped in one
      // ConfigException.
      throw new ConfigException( e );
    }
    if( obj == null )
      throw new ConfigException( "The " + getClass().getName() + " cannot create objects of type " + objectType );

    // Properties are applied only after creation succeeds; setProperty already throws
    // ConfigException, so no try is needed here.
    for( Iterator it = props.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry entry = (Map.Entry) it.next();
      setProperty( obj, (String) entry.getKey(), (String) entry.getValue() );
    }
    return obj;
  }

  protected abstract Object createTopicConnectionFactory() throws Exception;

  protected abstract Object createQueueConnectionFactory() throws Exception;

  protected abstract Object createTopic( String name ) throws Exception;

  protected abstract Object createQueue( String name ) throws Exception;

  /**
   * Calls the one-argument setter of the property (String, int, long or
   * boolean argument).
   */
  private void setProperty( Object obj, String name, String value )
    throws ConfigException
  {
    // For "port" = " 1414" the setter is setPort; an int parameter gets Integer.valueOf("1414").
    String setter = "set" + Character.toUpperCase( name.charAt( 0 ) ) + name.substring( 1 );
    Method[] methods = obj.getClass().getMethods();
    for( int i = 0; i < methods.length; i++ )
    {
      Method method = methods[i];
      // Overloads are tried in getMethods order; one whose parameter is not String, int, long or
      // boolean is skipped.
      if( !method.getName().equals( setter ) || method.getParameterTypes().length != 1 )
        continue;
      Class type = method.getParameterTypes()[0];
      Object arg = null;
      if( type == String.class )
        arg = value;
      else if( type == int.class )
        arg = Integer.valueOf( value.trim() );
      else if( type == long.class )
        arg = Long.valueOf( value.trim() );
      else if( type == boolean.class )
        arg = Boolean.valueOf( value.trim() );
      else
        continue;
      try
      {
        // The first usable setter wins; a failed conversion or call ends the search with a
        // ConfigException instead of trying another overload.
        method.invoke( obj, new Object[] { arg } );
        return;
      }
      catch( Exception e )
      {
        throw new ConfigException( e );
      }
    }
    throw new ConfigException( "No property " + name + " in " + obj.getClass().getName() );
  }

  /**
   * The value of the last name of the JNDI name, e.g. "sqmslo" for "cn=sqmslo".
   */
  private String getDefaultDestinationName() throws InvalidNameException
  {
    // LdapName indexes RDNs from the right, so size minus one is the leftmost:
    // "cn=sqmslo,cn=topic" gives "sqmslo".
    LdapName name = new LdapName( jndiName );
    return (String) name.getRdn( name.size() - 1 ).getValue();
  }
}

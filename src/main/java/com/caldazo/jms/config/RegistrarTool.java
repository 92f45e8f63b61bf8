package com.caldazo.jms.config;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameParser;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
* This class implements a simple singleton tool through which JMS artifacts 
* may be registered and unregistered. The JMS artifacts are JMS objects such as
* TopicConnectionFactory and Topic objects supplied to the tool
* in properties files passed to the main() entry point of the class.
*
* The tool reads the "jms" / "default" configuration, which names the
* LDAP configuration and the JNDI prefix to use. The LDAP configuration
* is used to create the InitialDirContext under which the JMS objects
* are bound.
*
* Each properties file referenced by the command line contains key-value
* pairs. The "jndi.name" key gives the name to bind, "factory.type" the
* object type to create, and keys starting with "init.<broker>." are passed
* (without that prefix) to the ConfigFactory of the chosen broker.
*
* The main() method accepts the following command line arguments:
* 
* 1. -r for register, -u for unregister
* 2. The JMS broker type (-imq, -was or -wasmq). Selects the ConfigFactory
*		used to instantiate the JMS objects.
* 3. One or more property files containing JMS object configurations.
*
* To run, use the following command line:
* For registering:
* java RegistrarTool -r <JMS Broker type> <JMS objects Properties file>
* For unregistering:
* java RegistrarTool -u <JMS Broker type> <JMS objects Properties file>
*/

public class RegistrarTool
{

  ////////////////////////////
  // Class Members
  ////////////////////////////
  public static final String JNDI_NAME_KEY = "jndi.name";  
  public static final String LDAP_CN_PREFIX = "cn=";

  private static final String IMQ_CONFIG_FACTORY = 
                                "com.caldazo.jms.config.imq.IMQConfigFactory";

  private static final String WAS_DEFAULT_CONFIG_FACTORY =
                                "com.caldazo.jms.config.was.WASDefaultConfigFactory";

  private static final String WAS_MQ_CONFIG_FACTORY =
                                "com.caldazo.jms.config.was.WASMQConfigFactory";
  
  // supported JMS Brokers to be used with the command line arguments of the RegistrarTool
  private static final String JMS_BROKER_IMQ = "imq";
  private static final String JMS_BROKER_WAS = "was";
  private static final String JMS_BROKER_WASMQ = "wasmq";
      
  /**
   * Each row pairs a command-line broker id, given with a leading "-", with the ConfigFactory
   * class to load. A new broker needs one row here.
   */
  private static final String[][] JMS_SUPPORTED_BROKERS =
  {
    //brokerId		brokerConfigFactory
    {JMS_BROKER_IMQ, IMQ_CONFIG_FACTORY},
    {JMS_BROKER_WAS, WAS_DEFAULT_CONFIG_FACTORY},
    {JMS_BROKER_WASMQ, WAS_MQ_CONFIG_FACTORY},
  };
    
  private static RegistrarTool registrar = new RegistrarTool();

  private RegistrarTool()
  {

  }
    
  public static RegistrarTool getInstance()
  {
    return registrar;
  }
  

  ////////////////////////////
  // Public Instance Methods
  ////////////////////////////

  public void unregister( DirContext context, String jmsBrokerType,
                          Properties props ) throws ConfigException
  {
    // only the jndi name is needed to unbind the object
    String jndiName = null;
    // Unlike register, this name is neither trimmed nor lowercased, so it must match the bound
    // name exactly.
    jndiName = props.getProperty( RegistrarTool.JNDI_NAME_KEY );
    if( jndiName == null )
      return;
    
    try
    {
      context.unbind( jndiName );
      System.out.println( "INFO: Unbound: " + jndiName );
    }
    
    catch( Exception e )
    {
    
      throw new ConfigException( e );
    }
  }
  
  
  public void register( Context context, String jmsBrokerType,
                        Properties props ) throws ConfigException
  {
    
    // @todo - this could be opened up as a plug-able class instead of a
    // custom list implemented as an array
    Properties factoryProps = new Properties();
    String objectType = null;
    Object obj = null;
    ConfigFactory factory = null;
    
    // the jndi name  
    String jndiName = null;
    jndiName = props.getProperty( RegistrarTool.JNDI_NAME_KEY, "");

    // Names are trimmed and lowercased, so " Foo/Bar " is bound as "foo/bar". A missing or blank
    // name makes register skip the file silently.
    jndiName = jndiName.trim().toLowerCase();
    if( jndiName.length() == 0 )
      return;

    try
    {
      String factoryName = null;
      String configName  = null;
      for( int i = 0; i < JMS_SUPPORTED_BROKERS.length; i++ )
      {
      
        // The match ignores case, so "-IMQ" and "-imq" both select the IMQ factory.
        if( 0 == jmsBrokerType.compareToIgnoreCase( "-" + JMS_SUPPORTED_BROKERS[i][0] ) )
        {
          factoryName = JMS_SUPPORTED_BROKERS[i][1];
          configName  = JMS_SUPPORTED_BROKERS[i][0];
          break;
        }
      }
        
      if( factoryName == null )
      {
        
        throw new ConfigException(
          "The JMS registration tool does not support any " +
          "implementation registration for argument " + jmsBrokerType
        );
      }

      // Loaded reflectively, so the factory class needs a public no-argument constructor.
      factory = (ConfigFactory) Class.forName( factoryName ).newInstance();

      // Loop over all properties.  Only the ones with initial name matching  
      // the broker type will be used for object's property injection.
      Iterator iterator = props.entrySet().iterator();
      // For example, with "-was", the key "init.was.host" is passed to the factory as "host"; keys
      // for other brokers are ignored.
      String propertyRoot = "init." + configName + ".";
      while( iterator.hasNext() )
      {
      
        Map.Entry entry = (Map.Entry) iterator.next();
        String key = (String) entry.getKey();
        if( !key.startsWith( propertyRoot ) )
          continue;
    
        key = key.substring( propertyRoot.length() );
        factoryProps.setProperty( key, (String) entry.getValue() );
      }
    }
    
    catch( Exception e )
    {
      throw new ConfigException( e );
    }

    objectType = props.getProperty( "factory.type", "unknown" );

    Reference ref = null;
    String nameElement = null;

    try
    {
      NameParser parser = context.getNameParser( context.getNameInNamespace() );
      Name name = parser.parse( jndiName );
      if( name.size() == 0 )
        throw new ConfigException( "The name [" + jndiName + "] is invalid" );
        
      factory.setJNDIName( jndiName );
      obj = factory.createObject( objectType, factoryProps );

      if( !( obj instanceof Referenceable ) )
      {
        throw new ConfigException( "The type " + objectType + 
                        " does not support jndi registration (not Referenceable)" );
      }
      
      // create or look up every intermediate subcontext; the last
      // element is the name bound below
      Enumeration en = name.getAll();
      while( en.hasMoreElements() )
      {
          
        nameElement = (String) en.nextElement();
        if( en.hasMoreElements() )
        {
        
          try
          {
            context = (Context) context.createSubcontext( nameElement );
          }
          
          catch( NameAlreadyBoundException e )
          {
            
            context = (Context) context.lookup( nameElement );
          }
        }
      }

      ref = ( ( Referenceable ) obj ).getReference();
      // rebind replaces any existing binding, so registering the same file twice is allowed.
      context.rebind( nameElement, ref );
      System.out.println( "INFO: Bound: " + jndiName );
    }
    
    catch( Exception e )
    {
      
      throw new ConfigException( e );
    }
  }


  ////////////////
  // Static Entry Point
  ////////////////
  
  public static void main( String args[] )
  {
    DirContext initDirContext = null;
    DirContext context = null;
    Hashtable env = new Hashtable();
    
    // validate commandline arguments length
    if( args.length < 3 )
    {
    
      System.err.println( "ERROR: invalid command line" );
      System.exit( 1 );
    }

    // load the JMS configuration
    ConfigurationManager cm = ConfigurationManagerFactory.getInstance();
    URLPropertiesConfiguration conf = null;
    
    try
    {
      conf = (URLPropertiesConfiguration) cm.lookup( "jms", "default" );
    }
    catch (Exception e)
    {
        System.err.println( "ERROR: " + e.getMessage() );
        System.exit( -1 );
    }
    if( null == conf )
    {
    
      System.err.println( "ERROR: cannot access JMS configuration" );
      System.exit( -1 );
    }
    
    String ldapConfName = conf.getProperty("com.caldazo.jms.ldap");
    // An absent prefix becomes "", so the null check below always passes and an empty name yields
    // no subcontexts.
    String jndiPrefix = conf.getProperty( "com.caldazo.jms.jndiprefix", "" );
    jndiPrefix = jndiPrefix.toLowerCase().trim();
    
    try
    {
        conf = (URLPropertiesConfiguration) cm.lookup( "ldap", ldapConfName );
    }
    catch (Exception e)
    {
        System.err.println( "ERROR: " + e.getMessage() );
        System.exit( -1 );
    }
    
    if( null == conf )
    {
    
      System.err.println( "ERROR: cannot access LDAP configuration" );
      System.exit( -1 );
    }
    
    env = conf.getProperties();

    try
    {
      initDirContext = new InitialDirContext( env );
    }
    
    catch( Exception e )
    {
      System.err.println( "ERROR: " + e.getMessage() );
      e.printStackTrace( System.err );
      System.exit( -1 );
    }

    InputStream istream = null;
    
    // Every file is registered under the prefix subcontext rather than the root of the directory
    // context.
    context = initDirContext;
    
    if( null != jndiPrefix )
    {
        // need to walk the prefix:
        try
        {
            NameParser parser = context.getNameParser( context.getNameInNamespace() );
            Name name = parser.parse( jndiPrefix );
            Enumeration en = name.getAll();
            while( en.hasMoreElements() ) 
            {
              
              jndiPrefix = (String) en.nextElement();
              try {
                context = (DirContext) context.createSubcontext( jndiPrefix );
              }
              catch( NameAlreadyBoundException e ) {
                context = (DirContext) context.lookup( jndiPrefix );
              }
            }
        }
        catch( Exception e )
        {
            System.err.println( "ERROR: " + e.getMessage() );
            e.printStackTrace( System.err );
            System.exit( -1 );
        }
    }
    
    
    // iterate through property files, processing each one
    // and reporting on status
    int returnCode = 0;
    Properties props = null;
    for( int i = 2; i < args.length; i++ )
    {
    
      props = new Properties();
    
      try
      {
        // istream keeps its value from the previous file, so the finally block can close a stream
        // that is already closed if this open fails.
        istream = new FileInputStream( args[i] );
        props.load( istream );
      }
      
      catch( IOException e )
      {
    
        System.err.println( "ERROR: Processing " + args[i] + ": " +
          e.getMessage() );
        // A failing file sets the exit code to -1, but the remaining files are still processed.
        returnCode = -1;
        continue;
      }
    
      finally
      {
      
        if( istream != null )
        {
        	try {istream.close();} catch( IOException e ) {}
        }
      }

      try
      {
        // A mode other than -r or -u processes nothing and still exits with 0.
        if( args[0].equals( "-r" ) )
        {
            
          RegistrarTool.getInstance().register( context, args[1], props );
        }
        
        else if( args[0].equals( "-u" ) )
        {

          RegistrarTool.getInstance().unregister( context, args[1], props );
        }
      }
      
      catch( ConfigException e )
      {
      
        System.err.println
          ( "ERROR: " + e.getMessage() );
        e.printStackTrace( System.err );
        returnCode = -1;
      }
    }

    if ( initDirContext != null )
    {
      try
      {
        initDirContext.close();
      }
      
      catch( NamingException e )
      {
      }
    }

    System.exit( returnCode );
  }
}

package com.caldazo.sm.mediation.collector.sqladapter;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
* Translate RDBMS SQL Exception code into an SQLAdapterException action.
*
* This class will load a configuration file that maps SQL exception
* codes to SQLAdpater action codes.  The file is of the format
*
* <pre>
*      com.caldazo.sqlexception.12541=repeat  // map TNS no lsnr to repeat
*      com.caldazo.sqlexception.1033=fail     // map a DBA shutdown to a fail
*      com.caldazo.sqlexception.default=skip
* </pre>
*
* Action codes: 0 = fail, 1 = repeat, 2 = skip.
*
* @see com.caldazo.config.url.URLPropertiesConfiguration
* @see com.caldazo.sm.mediation.collector.sqladapter.SQLAdapterException
*/

public class SQLExceptionProcessor
{
  /** The location of the database connection configuration */
  final static String DBCONNECTION_CFG_PATH = "dbconnection";

  /** Location relative to above that defines the exception ID mapping */
  final static String EXMAPPING_FILE = "exmap";

  /** Property key prefix to the exception ID */
  final static String PREFIX = "com.caldazo.sqlexception.";

  /** Map exception codes to actions */
  HashMap codeMap = new HashMap();

  /** What action to take by default - the action identified by prop com.caldazo.sqlexception.default */
  int defaultAction = 1;

  CTLogger trace = LoggingManager.getLogger(getClass());

  /**
   * Every key must start with PREFIX and every value must be fail, repeat or skip in any case. Any
   * other entry, or a code that is neither numeric nor "default", throws IllegalStateException, so
   * one bad line stops the whole map from loading.
   */
  public SQLExceptionProcessor() 
  {
    try 
    {
      ConfigurationManager configManager = ConfigurationManagerFactory.getInstance();
      URLPropertiesConfiguration config = (URLPropertiesConfiguration)  configManager.lookup( DBCONNECTION_CFG_PATH, EXMAPPING_FILE);
      Properties properties = config.getProperties();
      int i;
      for (Iterator it= properties.keySet().iterator(); it.hasNext();)
      {
        String key = (String) it.next();
        String value = properties.getProperty(key);

        if (!key.startsWith(PREFIX))              
          throw new IllegalStateException( "Invalid exception mapping "+key+"="+value);
        
        String code = key.substring(PREFIX.length());

        if ("fail".equalsIgnoreCase(value))
          i = 0;
        else if ("repeat".equalsIgnoreCase(value))
           i = 1;
        else if ("skip".equalsIgnoreCase(value))
           i = 2;
        else 
          throw new IllegalStateException( "Invalid exception mapping "+key+"="+value);  
        
        // "default" is matched case-sensitively and sets the action for unmapped codes. Without
        // it, defaultAction stays 1 (repeat).
        if ( "default".equals( code))
        {
          defaultAction = i;
          continue;
        }

        try
        {
          // Codes are stored as Integer so they match SQLException.getErrorCode(). For example,
          // com.caldazo.sqlexception.12541=repeat stores 12541 -> 1.
          codeMap.put( new Integer(code), new Integer(i));
        }
        catch (NumberFormatException nfe)
        {
          throw new IllegalStateException( "Expecting a numeric code: "+code);
        }

      }
    }
    catch (CTException ex)
    {
      // A lookup failure is logged and rethrown unchecked, so the processor cannot be built
      // without its map.
      trace.fatal(ex);
      throw new IllegalStateException( "Can't load SQL exception map");
    }
  } 

  /**
   * Labels must follow the action codes 0 = fail, 1 = repeat, 2 = skip. Any other value prints as
   * unknown.
   */
  static String printAction(SQLAdapterException cause)
  {
    int action = cause.getAction();
    if (action == 0)
      return "fail";
    if (action == 1)
      return "repeat";
    if (action == 2)
      return "skip";
    return "unknown action identifier:"+Integer.toString(action);
  }

 /**
  * Get an SQLAdapter exception to throw.
  * @param message the exception message
  * @param cause The SQLException that caused this condition
  */
  public SQLAdapterException getException( String message, SQLException cause)
  {
    // Lookup is by the vendor error code; a code with no entry falls back to defaultAction.
    Integer key = new Integer( cause.getErrorCode());
    Integer i = (Integer) codeMap.get( key);

    SQLAdapterException ex =  new SQLAdapterException(
       ( i == null)?defaultAction:i.intValue(), message, cause);
   
    if ( trace.isDebug1On())
      trace.debug1("Map <"+key+"> ("+cause+") to"+printAction(ex));
   
    return ex;
  }
}

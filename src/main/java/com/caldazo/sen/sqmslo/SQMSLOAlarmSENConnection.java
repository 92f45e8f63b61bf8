/*
 * Adapts a JMS-backed connection to the SENConnection interface for these alarms. Each method
 * forwards unchanged to one JmsSENConnection built in the constructor, so startup order and
 * listener handling are whatever that class enforces.
 */
package com.caldazo.sen.sqmslo;

import com.caldazo.sen.SENException;
import com.caldazo.sen.jms.JmsSENConnection;
import com.caldazo.sen.spi.SENConnection;
import com.caldazo.sen.spi.SENListener;

public class SQMSLOAlarmSENConnection implements SENConnection
  {
	private final JmsSENConnection senConnector; 
  
//-----------------------------------------------------------------------------------------

  public SQMSLOAlarmSENConnection(Object cnxParams)
    {
	  // The connection parameters are handed through untouched and not checked here.
	  this.senConnector = new JmsSENConnection(cnxParams);      
    }      
  
//-----------------------------------------------------------------------------------------

  public void shutdown()
    {
	  this.senConnector.shutdown();
    }

  public void startup() throws SENException
    {	  
	  this.senConnector.startup();
    }

  public void subscribe(SENListener l)
    {
      this.senConnector.subscribe(l);
    }

  public void unsubscribe(SENListener l)
    {
	  this.senConnector.unsubscribe(l);
    }      
  
  }

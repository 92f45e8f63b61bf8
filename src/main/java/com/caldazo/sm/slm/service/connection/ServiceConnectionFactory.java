package com.caldazo.sm.slm.service.connection;

import com.caldazo.lang.CTIllegalAccessException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A caching factory for maintaining service connection instances.
 */
public class ServiceConnectionFactory 
{
  /**
   * The sigleton instance of this class.
   */
  private static ServiceConnectionFactory factory = 
    new ServiceConnectionFactory();
    
  /**
   * The collection of current service connections.
   */
  private HashMap services = null;
    
  /**
   * The category for logging messages.
   */
  private CTLogger category = null;
    
  /** 
   * The constructor for this class.
   */
  private ServiceConnectionFactory()
  {
    super();
      
    // create the logging category 
    category = LoggingManager.getLogger(getClass());
      
    // create the collection of service connections
    services = new HashMap();
  }
    
  /**
   * Gets the service connection specified by the given class.
   * 
   * @param   service  The service connection class.
   * @return  The corresponding service connection.
   */
  public synchronized ServiceConnection getServiceConnection(Class service)
  {
    // A null class is rejected before the cache is consulted.
    if (service == null)
      throw new IllegalArgumentException(category.error(91));
      
    // find a cached session connection
    ServiceConnection connection = (ServiceConnection) services.get(service);
    
    // the cached connection is active
    if (connection != null && connection.isSessionActive()) {
      // A cached connection is reused only while its session still answers a ping; otherwise a
      // replacement is attempted.
      return connection;
    }
      
    // create a new connection
    Object object = null;
    
    // The class needs an accessible no-argument constructor; any instantiation failure is reported
    // as an illegal access.
    try { object = service.newInstance(); }
    catch (Exception ex) {
      Object[] args = { service.getName() };
      throw new CTIllegalAccessException(
        category.error(92, args));
    }
      
    if (!(object instanceof ServiceConnection)) {
      Object[] args = { service.getName() };
      throw new IllegalArgumentException(
        category.error(93, args));
    }
    
    ServiceConnection sc = (ServiceConnection) object;
    
    // Only a live connection is cached, and it replaces any previous one, which is then closed.
    if (sc.isSessionActive()) {
      ServiceConnection prev = 
        (ServiceConnection) services.put(service, sc);

      // make sure the previous is closed if active
      if (prev != null) {
        prev.close();
        prev = null;
      }
    }
    else {
      // close the session
      sc.close();
      
      // if there is no previous connection we return what
      // the user has requested, even if its not active.
      if (connection == null)
        return sc;
      
      // return the previous as we cant currently connect
      // to the requested service.
      
      // create some space for the garbage collector
      sc = null;
      
      // return the previous connection
      return connection;
    }
    
    // return the service connection
    return sc;
  }
    
  /**
   * Checks to see if any of the registered service
   * connections are inactive.
   * 
   * @return  <i>True</i> if there are inactive services, otherwise <i>false</i>.
   */
  public synchronized boolean hasFailedServices()
  {
    Iterator i = services.values().iterator();
    ServiceConnection connection = null;
      
    while (i.hasNext()) {
      connection = (ServiceConnection) i.next();
  		if (!connection.isSessionActive())
  			return true;
    }
      
    return false;
  }
    
  /**
   * Closes all service connections.
   */
  public synchronized void close()
  {
    Iterator i = services.values().iterator();
    ServiceConnection connection = null;
      
    while (i.hasNext()) {
      connection = (ServiceConnection) i.next();
      connection.close();
    }
      
    // All connections are closed before the cache is cleared, so later lookups build new
    // instances.
    services.clear();
  }
    
  /**
   * Returns the factory instance for this class.
   * 
   * @return   The singleton instance of this class.
   */
  public static ServiceConnectionFactory getServiceConnectionFactory()
  {
    return factory;
  }
}

package com.caldazo.sm.slm.service.connection;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.slm.service.ui.recovery.ServiceRecoveryThread;

/**
 * A monitor for managers using services on which 
 * connections are not permanentlly open.
 */
public class ServiceConnectionMonitor
  extends Thread 
{
  /**
   * The category for logging messages.
   */
  protected CTLogger category = null;
	  
  /**
   * The connection to be monitored.
   */
  protected ServiceConnection connection = null;
  
  /**
   * Keeps track of the thread execution,
   * defaults to <i>true</i>.
   */
  protected volatile boolean running = true;
  
	/**
	 * The constructor setting the connection to be monitored.
	 * 
	 * @param   connection  The connection to be monitored.
	 */
	public ServiceConnectionMonitor(ServiceConnection connection)
  {
		super();
    
    // create the logging category 
    category = LoggingManager.getLogger(getClass());
    
    if (connection == null) {
      throw new IllegalArgumentException(
        category.error(467));
    }
    
    this.connection = connection;
	}
    
  /**
   * Performs the thread execution, waiting for the connection to 
   * become inactive, once detected initiates the recovery process.
   */
  public void run()
  {
    // The monitor polls every five seconds and exits after the first lost connection is detected,
    // handing over to one recovery thread.
    while (running)
    {
      // check for activity
      if (connection.isSessionActive()) {
        // An interrupt from release ends the sleep early so the loop sees running become false
        // without waiting out the full interval.
        try { sleep(5000); }
        catch (InterruptedException e) {}
        
        continue;
      }
      
      if (category.isDebug2On()) {
        category.debug2("The service connection has being lost");
      }
      
      // create the service recovery thread
      ServiceRecoveryThread recovery = 
        new ServiceRecoveryThread(connection.getClass());
      
      // start the recovery
      recovery.start();
      
      // this thread is dead!
      running = false;
    }
    
    if (category.isDebug2On()) {
      category.debug2("The connection monitor thread has stopped");
    }
    
    // null the connection
    connection = null;
  }
  
  /**
   * Releases the connection monitor.
   */
  public void release()
  {
    running = false;
    // running is volatile, so the flag set here is seen by the monitor thread, and the interrupt
    // wakes it if it is sleeping.
    this.interrupt();
  }
}

package com.caldazo.jdbc.connection.monitor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * <p>
 * Gère le monitoring de connections.
 * </p>
 */
public class MonitorManager
	extends Thread
{

	/* Connection */
	protected MonitorConnection connection;

	/* Etat du service */
	protected boolean running;

	/* Listeners du service */
	protected MonitorListeners listeners;

	/* Nombres de tentatives de connection */
	protected int retries;

	/* Intervalle de temps entre 2 tentatives */
	protected long interval;

	/* Intervalle d'activation de la detection de probleme de connections */
	protected long polling;

	/* Logger */
	protected CTLogger category;

	/**
	 * Constructs a monitored manager for a given connection.
	 * @param connection connection to monitor.
   *
   * @throws MonitorException if the monitored connection is null.
	 */
	public MonitorManager(MonitorConnection connection)
      throws MonitorException
	{
		super();
    	initialise(connection);
	}

	/**
	 * Constructs a monitored manager for a given connection.
	 * @param connection connection à monitorer.
	 * @param polling indique la periode de monitoring après avoir testé la connection
   * @throws MonitorException if the monitored connection is null.
	 */
	public MonitorManager(MonitorConnection connection , long polling)
	  throws MonitorException
	{
		super();
  		initialise(connection);
  		setPollingInterval(polling);
	}

	/* Initialisation */
	protected void initialise(MonitorConnection connection)
     throws MonitorException
	{
  		this.category = LoggingManager.getLogger(this.getClass());
   		// The connection is checked first, so a null connection throws before any other field is
   		// set.
   		setMonitorConnection(connection);
   		this.running   = true;
   		this.listeners = new MonitorListeners();
   		// Defaults are 3 retries after the first attempt, 10,000 ms between attempts and 10,000 ms
   		// between polls.
   		this.retries   = 3;
   		this.interval  = 1000 * 10;
   		this.polling   = 10000;
	}

	/**
	 * Permet d'ajouter un listener pour le monitoring.
	 * @param listener listener
   * @throws MonitorException if the listener is null
	 */
	public void addMonitorListener(MonitorListener listener)
	  throws MonitorException
	{
  		synchronized(this.listeners) {
  			this.listeners.addMonitorListener(listener);
		}
	}

	/**
	 * Permet de supprimer un listener du monitoring.
	 * @param listener listener
   * @throws MonitorException if the listener is null
	 */
	public void removeMonitorListener(MonitorListener listener)
	  throws MonitorException
	{
  		synchronized(this.listeners) {
  			this.listeners.removeMonitorListener(listener);
		}
	}

	/**
	 * Indique le nombre de tentatives de reconnection
	 * @return int
	 */
	public int getRetries()
	{
		return this.retries;
	}

	/**
	 * Ajoute le nombre de tentatives de reconnection
	 * @param retries nombre de tentatives de reconnection
	 */
	public void setRetries(int retries)
	{
  		// Negative values are ignored and the previous value is kept.
  		if (retries >= 0) {
            this.retries = retries;
	  		if(this.category.isDebug1On()){
        	    this.category.debug1("monitor retries : " + retries);
        	}
  		}
	}

	/**
	 * Indique l'intervalle de temps entre 2 tentatives de reconnection
	 * @return long
	 */
	public long getRetryInterval()
	{
		return this.interval;
	}

	/**
	 * Ajoute l'intervalle de temps entre 2 tentatives de connection
	 * @param interval interval
	 */
	public synchronized void setRetryInterval(long interval)
	{
  		if (interval >= 0) {
           this.interval = interval;
	  		if(this.category.isDebug1On()){
         	   this.category.debug1("retry interval : " + interval);
         	}
  		}
	}

	/**
	 * Indique l'intervalle de polling (detection)
	 * @return long intervalle de polling
	 */
	public long getPollingInterval()
	{
		return this.polling;
	}

	/**
	 * Ajoute l'intervalle de polling (detection)
	 * @param polling intervalle de polling
	 */
	public synchronized void setPollingInterval(long polling)
	{
  		if (polling >= 0) {
       		this.polling = polling;
	  		if(this.category.isDebug1On()){
        	    this.category.debug1("monitor interval : " + polling);
        	}
  		}
	}

	/**
	 * Déconnecte la connection
	 */
	public void disconnect()
	{
	    // Clearing the flag ends the loop in run(), and interrupting wakes any sleep so the thread
	    // stops promptly.
	    monitor(false);
		super.interrupt();
  		if (this.connection != null) {
			this.connection.disconnect();
		}
		// Listeners are removed last, so any closing notification still fired by the loop goes to
		// them.
		this.listeners.clear();
	}

	/**
	 * Run method
	 */
	public void run()
	{
		while(this.running) {
			try{
				// An open connection is re-polled after the polling interval; a closed one
				// notifies listeners and then reconnects.
				if (!this.connection.isClosed()) {
					sleep(this.polling);
				}else{
					this.category.trace(269);
					this.listeners.notifyConnectionClosed();
					reconnect();
				}
			}catch(Exception e){
      			this.category.error(e);
			}
		}
	}

	/**
	 * Démarre ou arrête le monitor
	 * @param running true/false
	 */
	public void monitor(boolean running)
	{
		this.running = running;
		if(this.category.isDebug1On()){
			this.category.debug1("monitor running " + running);
		}
	}

	/**
	 * Tente une reconnection au serveur
	 */
	public void reconnect()
	{
		try{
			boolean connected = false;
      		int     count     = 1;
			connected = this.connection.connect();
      		// With 3 retries up to 4 connection attempts are made, each retry after a wait of the
      		// retry interval.
      		while(!connected && (count <= this.retries)) {
				sleep(this.interval);
				connected = this.connection.connect();
				count ++;
      		}
      		Object[] objects = new Object[] {new Boolean(connected) , new Integer(this.retries)};
      		this.category.trace(270 , objects);
			// Listeners are told the connection opened only when an attempt succeeded; the connected
			// result also goes to the trace.
			if (connected) {
				this.listeners.notifyConnectionOpened();
			}
		}catch(Exception e){
      		this.category.error(43 , e);
			// Errors and interrupts thrown by connect or sleep are sent to listeners and stop the
			// retries.
			this.listeners.notifyConnectionError(e);
		}
	}

	/* Transmet une connection à monitorer */
	protected void setMonitorConnection(MonitorConnection connection)
	  throws MonitorException
	{
		if (connection == null) {
			this.category.error(44);
			throw new MonitorException("The monitor connection is null.");
		}
		this.connection = connection;
	}
}

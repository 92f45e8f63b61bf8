package com.caldazo.jdbc.connection.monitor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;

/**
 * <p>
 * Gère un ensemble de listeners du service de monitoring d'une connection.
 * </p>
 */
public class MonitorListeners
{

	/* Aides des traitements sur les evenements */
	protected MonitorProcessing closed , opened , error;

	/* Liste des listeners */
	protected ArrayList listeners;

	/* Logger */
	protected CTLogger category;

	/**
	 * Construction d'un ensemble de listeners.
	 */
	public MonitorListeners()
	{
		// The listener list itself is the lock for clear() and process().
		this.listeners = new ArrayList();
		// helpers
		this.closed = new MonitoredCloseHelper();
		this.opened = new MonitoredOpenHelper();
		this.error  = new MonitoredErrorHelper();
		this.category = LoggingManager.getLogger(this.getClass());
	}

	/**
	 * Permet d'ajouter un listener pour le monitoring d'une connection.
	 * @param listener listener
	 */
	public void addMonitorListener(MonitorListener listener)
      throws MonitorException
	{
		if (listener == null) {
			this.category.error(41);
			throw new MonitorException("The monitor listener is null.");
		}
		// Duplicates are allowed, so a listener added twice is notified twice.
		this.listeners.add(listener);
	}
	
	/**
	 * Permet de supprimer un listener du monitoring d'une connection.
	 * @param listener listener
	 */
	public void removeMonitorListener(MonitorListener listener)
    throws MonitorException
	{
		if (listener == null) {
			this.category.error(42);
			throw new MonitorException("The monitor listener is null.");
		}
		// Only the first matching entry is removed.
		this.listeners.remove(listener);
	}

	/* Vide la liste des listeners */
	public void clear()
	{
		// Locking on the list keeps clearing from overlapping a snapshot taken in process().
		synchronized(this.listeners) {
			this.listeners.clear();
		}
	}
	
	/**
	 * Notifie la fermeture de la connection
	 */
	public void notifyConnectionClosed()
	{
		process(this.closed , new MonitorEvent());
	}
	
	/**
	 * Notifie l'ouverture de la connection
	 */
	public void notifyConnectionOpened()
	{
		process(this.opened , new MonitorEvent());
	}

	/**
	 * Notifie une erreur sur la connection
	 * @param exception exception de la connection
	 */
	public void notifyConnectionError(Exception exception)
	{
		process(this.error , new MonitorEvent(exception));
	}
	
	/* Lance un traitement pour une connection donné */
	private void process(MonitorProcessing processing , MonitorEvent event)
	{
		ArrayList array = null;
  		// The list is copied under the lock so listeners run without holding it and can add or
  		// remove listeners during a notification.
  		synchronized(this.listeners) {
  			if (this.listeners.size() == 0) {
				return;
			}
  			array = (ArrayList) this.listeners.clone();
		}
		MonitorListener listener = null;
		int             size     = array.size();
		for(int index = 0;index < size;index++) {
			listener = (MonitorListener) array.get(index);
			// The null check is defensive, since addMonitorListener already refuses null.
			if (listener != null) {
				processing.process(listener , event);
			}
		}
	}
}

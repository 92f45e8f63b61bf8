package com.caldazo.jdbc.connection.monitor;

/**
 * <p>
 * Gère l'aide d'une ouverture dans un service de monitoring d'une connection.
 * </p>
 */
public class MonitoredOpenHelper
	implements MonitorProcessing
{

	/**
	 * Constructs a helper for processing.
	 **/
	public MonitoredOpenHelper()
	{
		super();
    }

	/**
	 * Notifie l'ouverture d'une connection
	 * @param listener listener
	 * @param event MonitorEvent
	 */
	public void process(MonitorListener listener , MonitorEvent event)
	{
		// Called after a reconnection whether it succeeded or not.
		listener.connectionOpened(event);
	}
}

package com.caldazo.jdbc.connection.monitor;

/**
 * <p>
 * Gère l'aide d'une erreur dans un service de monitoring d'une connection.
 * </p>
 */
public class MonitoredErrorHelper
	implements MonitorProcessing
{

	/**
	 * Constructs a helper for processing.
	 **/
	public MonitoredErrorHelper()
	{
		super();
    }

	/**
	 * Notifie une erreur sur une connection
	 * @param listener listener
	 * @param event MonitorEvent
	 */
	public void process(MonitorListener listener , MonitorEvent event)
	{
		// The event carries the exception passed to notifyConnectionError, which may be null.
		listener.connectionError(event);
	}
}

package com.caldazo.jdbc.connection.monitor;

/**
 * <p>
 * Gère l'aide de la fermeture d'un service de monitoring d'une connection.
 * </p>
 */
public class MonitoredCloseHelper
	implements MonitorProcessing
{

	/**
	 * Constructs a helper for processing.
	 **/
	public MonitoredCloseHelper()
	{
		super();
    }

	/**
	 * Notifie la fermeture d'une connection
	 * @param listener listener
	 * @param event MonitorEvent
	 */
	public void process(MonitorListener listener , MonitorEvent event)
	{
		// The listener is non-null here because MonitorListeners skips null entries.
		listener.connectionClosed(event);
	}
}

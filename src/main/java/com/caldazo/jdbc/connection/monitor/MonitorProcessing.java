package com.caldazo.jdbc.connection.monitor;

/**
 * <p>
 * Interface d'accés aux fonctionnalités de traitement du monitoring d'une connection.
 * </p>
 */
public interface MonitorProcessing
{
	/**
	 * Notifie un traitement monitoré
	 * @param listener MonitorListener
	 * @param event MonitorEvent
	 */
	public void process(MonitorListener listener , MonitorEvent event);
}

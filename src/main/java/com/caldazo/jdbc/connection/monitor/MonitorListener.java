package com.caldazo.jdbc.connection.monitor;

/**
 * <p>
 * Représente le listener du service de monitoring d'une connection.
 * </p>
 */
public interface MonitorListener
{

	/**
	 * Méthode appelée lors de la fermeture de la connection
	 * @param event évènement de la connection
	 */
	public void connectionClosed(MonitorEvent event);
	
	/**
	 * Méthode appelée lors de l'ouverture de la connection
	 * @param event évènement de la connection
	 */
	public void connectionOpened(MonitorEvent event);

	/**
	 * Méthode appelée lors d'une erreur sur la connection
	 * @param event évènement de la connection
	 */
	public void connectionError(MonitorEvent event);
}

package com.caldazo.queue;

/**
 * Interface definissant un minimum comportement d'un module gérant des
 * messages. Plusieurs methodes sont offertes pour obtenir le statut et la
 * notification des consormateurs.
 * 
 *
 */
public interface MessageManager extends Browser
{

	/**
	 * Methode permettant la notification des consormateurs.
	 *
	 */
	public void notifyMessageConsumers ();
    
	/**
	 * Methode permettant de vérifier si le service est suspendu.
	 * 
	 * @return
	 */
	public boolean isSuspended ();
    
}

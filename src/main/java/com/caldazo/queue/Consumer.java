package com.caldazo.queue;

/**
 * Le consormateur de message reçoit la signal indiquant qu'il y'a un message
 * pour lui. Ultérieurement, il peut demander le message en utilisant la 
 * méthode Browser->getPendingMessages.
 * 
 *
 */
public interface Consumer {
	/**
	 * Methode permettant au consormateur de traiter le message.
	 * 
	 * @throws Exception
	 */
	public void process (Message message) throws Exception;
}

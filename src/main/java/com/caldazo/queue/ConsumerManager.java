package com.caldazo.queue;

/**
 * Interface pour l'enregistrement et la suppression de consormateurs de
 * messages. C'est un moyen bas niuveau de gestion d'une notification
 * permettant de recuperer un ou plusieurs consormateurs.
 * 
 *
 */
public interface ConsumerManager extends MessageManager {
	/**
	 * Ajout de consormateurs de message.
	 * 
	 * @param consumer
	 * @throws MessagingException
	 */
	public void addMessageConsumer (Consumer consumer)
		throws MessagingException;
	
	/**
	 * Suppression de consormatuers de message.
	 * 
	 * @param consumer
	 * @throws MessagingException
	 */
	public void removeMessageConsumer (Consumer consumer)
		throws MessagingException;	
}

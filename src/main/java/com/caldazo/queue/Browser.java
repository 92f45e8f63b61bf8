package com.caldazo.queue;

import java.util.ArrayList;

/**
 * Une origine d'information sur les messages doit supporter cette interface.
 * Elle indique la presence de messages en attente de traitement et 
 * fournit une methode pour recuperer ces messages.
 * 
 *
 */
public interface Browser {
	/**
	 * Methode qui indique si le message en attente de traitement est disponible
	 * ou pas.
	 * 
	 * @return
	 */
	public boolean isMessageAvailable ();
	
	/**
	 * Methode de recuperation des messages en attente de traitement sans
	 * les supprimer.
	 * 
	 * @return
	 * @throws MessagingException
	 */
	public ArrayList getPendingMessages () throws MessagingException;
}

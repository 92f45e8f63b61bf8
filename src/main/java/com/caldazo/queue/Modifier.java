package com.caldazo.queue;

/**
 * Implementations empty pending messages only; registered consumers keep running.
 */
public interface Modifier {
	/**
	 * Methode effacant la file d'attente des messages, sans 
	 * terminer les consomateurs.
	 * 
	 */
    public void clear ();
}

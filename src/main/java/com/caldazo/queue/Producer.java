package com.caldazo.queue;

/**
 * Interface pour les producteurde messages avec point de connection.
 * 
 *
 */
public interface Producer {
	/**
	 * Methode de demande d'ajout d'un message dans la file d'attente.
	 * 
	 * @param message
	 * @return
	 */
    public boolean append (Message message);
    
    /**
     * Methode de demande d'ajout d'un message à l'entée de la file d'attente.
     * 
     * @param message
     * @return
     */
    public boolean prepend (Message message);
}

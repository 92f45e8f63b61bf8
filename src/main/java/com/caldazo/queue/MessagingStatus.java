package com.caldazo.queue;

/**
 * Interface permettant la gestion du statut d'un composant de la 
 * messagerie.
 * 
 *
 */
public interface MessagingStatus {
	/**
	 * Methode indiquant le statut suspendu ou pas du composant.
	 * 
	 * @return
	 */
    public boolean isSuspended ();
    
    /**
     * Methode de suspension de service.
     * 
     *
     */
    public void suspend ();
    
    /**
     * Methode de redemarrage de service.
     * 
     *
     */
    public void resume ();

    /**
     * Methode d'application de requette.
     * 
     *
     */
    public void request ();
    
    /**
     * Methode de terminaison de service.
     * 
     *
     */
    public void terminate ();
}

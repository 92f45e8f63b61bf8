package com.caldazo.queue;

/**
 * Interface d'un notifier utilise dans la messagerie. Les composants
 * doivent etre exécutables.
 * 
 *
 */
public interface Notifier extends Runnable {

	/**
	 * Methode necessaire à la notification des consomateurs.
	 * 
	 * @param manager
	 */
    public void setMessageManager (MessageManager manager);
    
    /**
     * Methode executé au lancement du thread de notification.
     * 
     * @see java.lang.Runnable#run()
     */
    public void run ();
    
    /**
     * Methode de terminaison du service.
     * 
     */
    public void terminate ();
    
    /**
     * Methode indiquant si le service supporte plusieurs consomateurs d'une
     * même source.
     * 
     * @return
     */
    public boolean supportsMultipleConsumers ();
    
    /**
     * Methode indiquant si le service supporte les requettes de notification
     * 
     * @return
     */
    public boolean supportsNotifyRequests ();
    
    /**
     * Methode de demande de notification.
     * 
     */
    public void request ();
}

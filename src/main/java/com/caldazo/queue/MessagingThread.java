package com.caldazo.queue;

/**
 * Thread dedié à la notification de consomateurs. Il necessite un notifieur
 * comme cible. Le messagingThread ne supporte pas les groupes.
 * 
 *
 */
final class MessagingThread extends Thread {
	
	/**
	 * Constructeur de messagingThread.
	 * 
	 * @param notifier
	 */
    public MessagingThread(Notifier notifier) {
        // The thread runs the notifier's run method; termination is controlled through the
        // notifier.
        super(notifier);
    }
}

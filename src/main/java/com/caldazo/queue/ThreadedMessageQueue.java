package com.caldazo.queue;

import java.util.ArrayList;

/**
 * Queue that pushes messages to registered consumers from a dedicated notifier thread instead of
 * letting callers pull them.
 */
public class ThreadedMessageQueue 
	extends MessageQueue 
	implements MessagingStatus,
            ConsumerManager {

    protected ArrayList consumers = null;

    protected Notifier notifier = null;

    protected MessagingThread thread = null;
    protected boolean suspended = false;


    public ThreadedMessageQueue(Notifier notifier)
            throws MessagingException {
    	super ();
    	
        if (notifier == null) {
        	category.error (1);
            throw new MessagingException("The notifier is null");
        }
        
        // Allocate storage for the listeners
        consumers = new ArrayList(6);

        // Assign the notifier
        this.notifier = notifier;
        // The notifier receives this queue before its thread starts so run never sees a null
        // manager.
        this.notifier.setMessageManager(this);

        // Create the thread and start it
        thread = new MessagingThread(notifier);
        thread.start();
    }

    // Messages are only delivered to the consumers; direct retrieval is disabled
    public Message retrieve() {
        return null;
    }

    /**
     * The only path to the underlying removal, since the public retrieve is disabled.
     */
    protected Message extract() {
        return super.retrieve();
    }


    public void notifyMessageConsumers() {
        // If no consumers are present, then just return
        if (consumers.size() == 0) {
            return;
        }

        // Retrieve an message, clone the storage array and
        // notify the consumers if there is an message

        //  Extraire un message
        Message message = null;
        if ((message = extract()) == null) {
            if (category.isDebug2On())
            	category.debug2 ("Null message extracted: " +
            			"returning from notifyMessageConsumers...");
            return;
        }
        
        // Clone the listener storage array
        ArrayList notifications = null;


        //  Resynchronisation de consommateurs
        synchronized (consumers) {
            // Notifying a copy lets consumers be added or removed during delivery without
            // disturbing the iteration.
            notifications = (ArrayList) consumers.clone();
        }


        // Fire the notifications to the listeners
        fireNotifications(notifications, message);

    }


    protected void fireNotifications(ArrayList notifications,
            Message message) {
        // Get the number of listeners
        final int end = notifications.size();

        // Fire the event to all of the listeners
        Consumer consumer = null;

        for (int i = 0; i < end; i++) {
            consumer = (Consumer) notifications.get(i);

            try {
                // Notify the listener
                if (consumer != null) {
                    // Each consumer gets its own shallow clone; an exception from one consumer
                    // does not stop delivery to the rest.
                    consumer.process((Message) message.clone());
                }
            } catch (Exception e) {
                // Trace information is handled by the listener
            }
        }
    }

    /* (non-Javadoc)
     * @see com.caldazo.queue.ConsumerManager#addMessageConsumer(com.caldazo.queue.Consumer)
     */
    public void addMessageConsumer(Consumer consumer) throws MessagingException {
        // If listener is null, then throw an exception
        if (consumer == null) {
        	category.error (3);
            throw new MessagingException("The consumer is null.");
        }

        // If the notifier does not support multiple consumers and already
        // has one consumer registered with it, then do not register this one
        if (!notifier.supportsMultipleConsumers() 
        		&& consumers.size() == 1) {
        	category.error (4);
            throw new MessagingException("Multiple consumers not supported.");
        }

        //  Enregistrer
        synchronized (consumers) {
            // Duplicate registrations are silently ignored so a consumer is notified once per
            // message.
            if (consumers.contains(consumer)) {
                return; // listener already registered
            }
            consumers.add(consumer);
        }
    }

    /* (non-Javadoc)
     * @see com.caldazo.queue.ConsumerManager#removeMessageConsumer(com.caldazo.queue.Consumer)
     */
    public void removeMessageConsumer(Consumer consumer) throws MessagingException {
        // Clear the consumer from the list
        if (consumer == null) {
            category.error(5);
            throw new MessagingException("The consumer is null.");
        }
        
        synchronized (consumers) {
            consumers.remove(consumer);
        }
    }

    /* (non-Javadoc)
     * @see com.caldazo.queue.MessagingStatus#isSuspended()
     */
    public boolean isSuspended() {
        return suspended;
    }

    /* (non-Javadoc)
     * @see com.caldazo.queue.MessagingStatus#suspend()
     */
    public void suspend() {
        suspended = true;
    }

    /* (non-Exécutable Doc)
     * @see com.caldazo.queue.MessagingStatus#resume()
     */
    public void resume() {
        suspended = false;
    }

    /* (non-Exécutable Doc)
     * @see com.caldazo.queue.MessagingStatus#request()
     */
    public void request() {
    	//  Aucune note ne doit etre envoyé via la suspension
        if (suspended) {
            // While suspended, requests are dropped rather than deferred.
            return;
        }
        
        //  Requette au Notifier
        notifier.request();
    }

    /* (non-Exécutable Doc)
     * @see com.caldazo.queue.MessagingStatus#terminate()
     */
    public void terminate() {
        // Stops the notifier before clearing so no further messages are delivered from the emptied
        // queue.
        notifier.terminate();
        super.clear();
    }
    
}

package com.caldazo.queue;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Thread-safe FIFO of messages; every change to the list is done while holding the list's own
 * lock.
 */
public class MessageQueue 
	implements Producer, Browser, Modifier {

    protected LinkedList messages = null;
    protected static final int HEAD = 0;

    //  Logger
    protected CTLogger category = null;

    public MessageQueue() 
    {
    	category = LoggingManager.getLogger(getClass());
        messages = new LinkedList();
    }

    /* (non-Javadoc)
	 * @see com.caldazo.queue.Producer#append(com.caldazo.queue.Message)
	 */
    public boolean append(Message message) {
        if (message == null) {
        	return false;
        }
        
        boolean status = false;
        synchronized (messages) {
            status = messages.add(message);
        }
        
        return status;
    }

    /**
     * Ajout d'un message avec uentourage par la synchronisation pour
     * la periode de l'invocation aux valeurs de la longueur actuelle
     * de la file d'attente. Le maintient de la synchronisation empêche
     * d'autres - suppression et l'invocation devraient les suppressions 
     * suivantes le besoin.
     * 
     * @param message Le message a ajouter
     * @return La longueur de la file d'attente apres ajout du message
     */
    public int appendGetSize(Message message) {
        // A null message is not added but the current size is still returned.
        if (message == null) {
            synchronized (messages) {
            	return messages.size();
            }        	
        }

        int size;
        synchronized (messages) {
            // Adding and reading the size under one lock gives the size including this message,
            // unaffected by concurrent removals.
            messages.add(message);
            size = messages.size();
        }
        
        return size;
    }

    /* (non-Javadoc)
	 * @see com.caldazo.queue.Producer#prepend(com.caldazo.queue.Message)
	 */
    public boolean prepend(Message message) {
        if (message == null) {
        	return false;
        }
        
        synchronized (messages) {
            messages.addFirst(message);
        }
        
        return true;
    }

    /**
     * Returns null when the queue is empty; the check and removal share the lock so no other
     * thread empties it in between.
     */
    public Message retrieve() {
        // If no messages, then return null

        Message message = null;

        // Guard retrieval with the queue lock
        synchronized (messages) {
            // If an message is available, then return it
            if (isMessageAvailable()) {
            	message = (Message) messages.removeFirst();
            }
        }

       	// Return the message
        return message;
    }

    /**
     * The size is read and the messages removed under one lock, so a concurrent retrieve cannot
     * empty the list in between.
     */
    public Message[] retrieve(int dimension) {
      synchronized (messages) {

        // Adjust the actual number to retrieve if necessary
        int realDimension = Math.min(dimension, messages.size());

        // Allocate storage for the message buffer
        Message[] messageBuffer = new Message[realDimension];

        // Retrieve the specified count number of messages
        Message message = null;
        int storageCount = 0;
        // Fill the storage array with requested messages
        for (int i = 0; i < realDimension; i++) {
            message = (Message) messages.removeFirst();
            messageBuffer[storageCount++] = message;
        }

        return messageBuffer;
      }
    }


    /* (non-Javadoc)
	 * @see com.caldazo.queue.Browser#isMessageAvailable()
	 */
    public boolean isMessageAvailable() {
    	// Reads the size without locking; callers needing a consistent answer must hold the list
    	// lock.
    	return messages.size() > 0;
    }

    /* (non-Javadoc)
	 * @see com.caldazo.queue.Browser#getPendingMessages()
	 */
    public ArrayList getPendingMessages() throws MessagingException {
        // Store the cloned messages
        ArrayList list = new ArrayList();

        Message message = null;

        try {
            synchronized (messages) {
                // Clones are returned so callers can inspect pending messages without altering or
                // removing the queued ones.
                ListIterator iterator = messages.listIterator(HEAD);
                
                while (iterator.hasNext()) {
                    // Get a clone of the next message
                    message = (Message) iterator.next();
                    list.add(message.clone());
                }
            }
        } catch (Exception e) {
            category.error(6, e);
            // Any failure, including a clone failure, is logged and rethrown as a messaging
            // exception.
            throw new MessagingException(e);
        }

        return list;
    }
    
    /* (non-Javadoc)
     * @see com.caldazo.queue.Modifier#clear()
     */
    public void clear () {
        synchronized (messages) {
            messages.clear();
        }
    }
    
}

package com.caldazo.sm.sqm.messaging;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.queue.Message;

/**
 * Message to be retrieved from an inbox.
 */
public abstract class InboxMessage extends Message {

    /**
     * Returned by {@link #getType()} for {@link EndOfBatchMessage} messages.
     */
    public static final int END_OF_BATCH = 0;
    
    /**
     * Returned by {@link #getType()} for {@link SnapshotMessage} messages.
     */
    public static final int SNAPSHOT_MESSAGE = 1;
    
	/**
	 * The class constant is resolved through loadClass and cached in inboxMessageClass, which is
	 * assigned during static initialization before the logger is created.
	 */
	protected final static CTLogger category = LoggingManager.getLogger(InboxMessage.inboxMessageClass == null ? (InboxMessage.inboxMessageClass = loadClass("com.caldazo.sm.sqm.messaging.InboxMessage")) : InboxMessage.inboxMessageClass);

	/**
	 * Constructor for InboxMessage.
	 */
	protected InboxMessage() {
		super();
	}
	
	public void post(MessageSubscriber messageSubscriber) {
		// Double dispatch: the subtype may run work before this call, as EndOfBatchMessage does to
		// count the pending message.
		messageSubscriber.post(this);
	}
	
	/**
	 * Process the message.
	 * @param messageProcessor The message processor to call.
	 */
	public abstract void process(InboxMessageProcessor messageProcessor);
	
	/**
	 * Return the message type.  
	 * @return The message type, e.g. with values {@link #END_OF_BATCH} or {@link #SNAPSHOT_MESSAGE}.
	 */
	protected abstract int getType();

	/**
	 * Holds a reference to the class constant, resolved lazily.
	 */
	static Class inboxMessageClass;
	
	/** 
	 * Load the class represented by the argument className.
	 * Used to lazily initialize class constants.
	 *
	 * @param className 	The name of the class we must load.
	 *
	 * @return Class	a class object.
	 */ 
	static Class loadClass(String className) {
		try {
		    // A missing class is rethrown as NoClassDefFoundError carrying the original exception
		    // as its cause, so callers need not handle a checked exception.
		    return Class.forName(className);
		} catch (ClassNotFoundException e) {
		    throw (NoClassDefFoundError) 
		     		new NoClassDefFoundError().initCause(e);
		}
	}
}

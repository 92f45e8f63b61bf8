/*
 * Creates either a passive MessageQueue or a ThreadedMessageQueue driven by the given notifier.
 */
package com.caldazo.queue;

public class MessageQueueFactory {

	public static MessageQueue getPassiveQueue ()
	{
		return new MessageQueue ();
	}

	public static ThreadedMessageQueue getActiveQueue (Notifier notifier)
		throws MessagingException
	{
		return new ThreadedMessageQueue (notifier);
	}
}

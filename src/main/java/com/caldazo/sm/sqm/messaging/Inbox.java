/*
 * Gives each MessageSubscriber its own MessageQueue without adding behaviour.
 */
package com.caldazo.sm.sqm.messaging;

import com.caldazo.queue.MessageQueue;

public class Inbox extends MessageQueue {

	public Inbox() {
		super();
	}
}

/*
 * Abstract base for JMS message callbacks: subclasses implement onMessage, and
 * JMSSubscriberConnection registers them on its subscriber.
 */
package com.caldazo.jms;

import javax.jms.Message;
import javax.jms.MessageListener;

public abstract class JMSListener implements MessageListener
{
    public abstract void onMessage(Message message);
}

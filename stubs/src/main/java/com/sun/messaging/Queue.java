/*
 * Stand-in for the Open MQ client's com.sun.messaging.Queue (imq.jar), which cannot be had
 * here: an ActiveMQ 5.18 queue named through the Open MQ property imqDestinationName.
 */
package com.sun.messaging;

import javax.jms.JMSException;

import org.apache.activemq.command.ActiveMQQueue;

public class Queue extends ActiveMQQueue {

    private static final long serialVersionUID = 1L;

    public Queue() {
        super();
    }

    public Queue(String name) {
        super(name);
    }

    public void setProperty(String name, String value) throws JMSException {
        ImqProperties.setDestinationProperty(this, name, value);
    }
}

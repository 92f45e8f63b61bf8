/*
 * Stand-in for the WebSphere MQ JMS client's com.ibm.mq.jms.MQQueue (com.ibm.mqjms.jar),
 * which cannot be had here: an ActiveMQ 5.18 queue named by baseQueueName.
 */
package com.ibm.mq.jms;

import org.apache.activemq.command.ActiveMQQueue;

public class MQQueue extends ActiveMQQueue {

    private static final long serialVersionUID = 1L;

    public MQQueue() {
        super();
    }

    public MQQueue(String name) {
        super(name);
    }

    public void setBaseQueueName(String name) {
        setPhysicalName(name);
    }
}

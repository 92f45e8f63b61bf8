/*
 * Stand-in for the Open MQ client's com.sun.messaging.TopicConnectionFactory (imq.jar),
 * which cannot be had here: an ActiveMQ 5.18 connection factory configured through the Open
 * MQ property names (see ImqProperties). Bound in JNDI, it is rebuilt on lookup as ActiveMQ
 * rebuilds its own factories.
 */
package com.sun.messaging;

import javax.jms.JMSException;

import org.apache.activemq.ActiveMQConnectionFactory;

public class TopicConnectionFactory extends ActiveMQConnectionFactory {

    public TopicConnectionFactory() {
        super();
    }

    public void setProperty(String name, String value) throws JMSException {
        ImqProperties.setFactoryProperty(this, name, value);
    }
}

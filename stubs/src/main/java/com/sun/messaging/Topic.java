/*
 * Stand-in for the Open MQ client's com.sun.messaging.Topic (imq.jar), which cannot be had
 * here: an ActiveMQ 5.18 topic named through the Open MQ property imqDestinationName.
 */
package com.sun.messaging;

import javax.jms.JMSException;

import org.apache.activemq.command.ActiveMQTopic;

public class Topic extends ActiveMQTopic {

    private static final long serialVersionUID = 1L;

    public Topic() {
        super();
    }

    public Topic(String name) {
        super(name);
    }

    public void setProperty(String name, String value) throws JMSException {
        ImqProperties.setDestinationProperty(this, name, value);
    }
}

/*
 * Stand-in for the WebSphere MQ JMS client's com.ibm.mq.jms.MQTopic (com.ibm.mqjms.jar),
 * which cannot be had here: an ActiveMQ 5.18 topic named by baseTopicName.
 */
package com.ibm.mq.jms;

import org.apache.activemq.command.ActiveMQTopic;

public class MQTopic extends ActiveMQTopic {

    private static final long serialVersionUID = 1L;

    public MQTopic() {
        super();
    }

    public MQTopic(String name) {
        super(name);
    }

    public void setBaseTopicName(String name) {
        setPhysicalName(name);
    }
}

/*
 * Part of the stand-in for the WebSphere MQ JMS client (com.ibm.mq.jms, com.ibm.mqjms.jar),
 * which cannot be had here: the factories hand on to the ActiveMQ 5.18 client. This helper
 * (not a WebSphere MQ class) turns host name and port into an ActiveMQ broker URL.
 */
package com.ibm.mq.jms;

import org.apache.activemq.ActiveMQConnectionFactory;

final class MQConnectionFactoryProperties {

    private MQConnectionFactoryProperties() {
    }

    static void setBroker(ActiveMQConnectionFactory factory, String host, int port) {
        factory.setBrokerURL("tcp://" + host + ":" + port);
    }
}

/*
 * Stand-in for the WebSphere MQ JMS client's com.ibm.mq.jms.MQTopicConnectionFactory
 * (com.ibm.mqjms.jar), which cannot be had here: an ActiveMQ 5.18 connection factory to
 * tcp://hostName:port. The queue manager, channel and transport type are kept, not used.
 */
package com.ibm.mq.jms;

import org.apache.activemq.ActiveMQConnectionFactory;

public class MQTopicConnectionFactory extends ActiveMQConnectionFactory {

    private String hostName = "localhost";

    private int port = 1414;

    private String queueManager = "";

    private String channel = "";

    private int transportType = 0;

    public MQTopicConnectionFactory() {
        super();
        MQConnectionFactoryProperties.setBroker(this, hostName, port);
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
        MQConnectionFactoryProperties.setBroker(this, hostName, port);
    }

    public void setPort(int port) {
        this.port = port;
        MQConnectionFactoryProperties.setBroker(this, hostName, port);
    }

    public void setQueueManager(String queueManager) {
        this.queueManager = queueManager;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Only stored: connections here are always plain TCP, whereas WebSphere MQ picks the transport
     * by this value.
     */
    public void setTransportType(int transportType) {
        this.transportType = transportType;
    }
}

/*
 * Stand-in for the WebSphere default messaging client's
 * com.ibm.websphere.sib.api.jms.JmsFactoryFactory (sibc.jms.jar), which cannot be had here:
 * it creates ActiveMQ 5.18 connection factories and destinations. providerEndpoints
 * ("host:port:chain", comma separated) gives the broker URL; the bus name and topic space are
 * kept, not used.
 */
package com.ibm.websphere.sib.api.jms;

import java.util.StringTokenizer;

import javax.jms.JMSException;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;

public class JmsFactoryFactory {

    private static final JmsFactoryFactory INSTANCE = new JmsFactoryFactory();

    protected JmsFactoryFactory() {
    }

    public static JmsFactoryFactory getInstance() throws JMSException {
        return INSTANCE;
    }

    public JmsTopicConnectionFactory createTopicConnectionFactory() throws JMSException {
        return new TopicConnectionFactoryImpl();
    }

    public JmsQueueConnectionFactory createQueueConnectionFactory() throws JMSException {
        return new QueueConnectionFactoryImpl();
    }

    public JmsTopic createTopic(String name) throws JMSException {
        return new TopicImpl(name);
    }

    public JmsQueue createQueue(String name) throws JMSException {
        return new QueueImpl(name);
    }

    static String toBrokerURL(String endpoints) {
        StringTokenizer tokens = new StringTokenizer(endpoints, ",");
        StringBuffer urls = new StringBuffer();
        int count = 0;
        while (tokens.hasMoreTokens()) {
            // Only the host and port of each endpoint are used; the third part, the transport
            // chain, is dropped, so every endpoint becomes plain tcp. The WebSphere client uses
            // that chain to choose the transport, secure or not.
            String[] parts = tokens.nextToken().trim().split(":");
            String host = parts[0].length() == 0 ? "localhost" : parts[0];
            String port = parts.length > 1 && parts[1].length() > 0 ? parts[1] : "7276";
            urls.append(count++ == 0 ? "" : ",").append("tcp://").append(host).append(':').append(port);
        }
        return count > 1 ? "failover:(" + urls + ")" : urls.toString();
    }

    public static class TopicConnectionFactoryImpl extends ActiveMQConnectionFactory implements JmsTopicConnectionFactory {
        private String busName = "";

        public void setBusName(String busName) {
            this.busName = busName;
        }

        public void setProviderEndpoints(String endpoints) {
            setBrokerURL(toBrokerURL(endpoints));
        }
    }

    public static class QueueConnectionFactoryImpl extends ActiveMQConnectionFactory implements JmsQueueConnectionFactory {
        private String busName = "";

        public void setBusName(String busName) {
            this.busName = busName;
        }

        public void setProviderEndpoints(String endpoints) {
            setBrokerURL(toBrokerURL(endpoints));
        }
    }

    public static class TopicImpl extends ActiveMQTopic implements JmsTopic {
        private static final long serialVersionUID = 1L;

        private String topicSpace = "Default.Topic.Space";

        public TopicImpl() {
        }

        public TopicImpl(String name) {
            super(name);
        }

        public void setTopicName(String name) {
            setPhysicalName(name);
        }

        public void setTopicSpace(String topicSpace) {
            this.topicSpace = topicSpace;
        }
    }

    public static class QueueImpl extends ActiveMQQueue implements JmsQueue {
        private static final long serialVersionUID = 1L;

        public QueueImpl() {
        }

        public QueueImpl(String name) {
            super(name);
        }

        public void setQueueName(String name) {
            setPhysicalName(name);
        }
    }
}

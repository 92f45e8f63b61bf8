/*
 * Part of the stand-in for the Open MQ client (com.sun.messaging, imq.jar), which cannot be
 * had here: the administered objects hand on to the ActiveMQ 5.18 client. This helper (not an
 * Open MQ class) turns the Open MQ properties the objects are given into ActiveMQ's.
 */
package com.sun.messaging;

import java.util.StringTokenizer;

import javax.jms.JMSException;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQDestination;

final class ImqProperties {

    /** ActiveMQ's own port, taken when an address names none. */
    private static final int DEFAULT_PORT = 61616;

    private ImqProperties() {
    }

    /**
     * imqAddressList (e.g. "mq://host:7676/jms", "host:port", a comma separated list of them),
     * imqDefaultUsername, imqDefaultPassword; other names go to ActiveMQ as they are (e.g.
     * brokerURL).
     */
    static void setFactoryProperty(ActiveMQConnectionFactory factory, String name, String value)
        throws JMSException {

        if (name.equals("imqAddressList")) {
            factory.setBrokerURL(toBrokerURL(value));
        } else if (name.equals("imqDefaultUsername")) {
            factory.setUserName(value);
        } else if (name.equals("imqDefaultPassword")) {
            factory.setPassword(value);
        } else {
            java.util.Properties props = new java.util.Properties();
            props.setProperty(name, value);
            factory.buildFromProperties(props);
        }
    }

    /**
     * imqDestinationName names the destination; other names are not destination properties.
     */
    static void setDestinationProperty(ActiveMQDestination destination, String name, String value)
        throws JMSException {

        if (name.equals("imqDestinationName")) {
            destination.setPhysicalName(value);
        } else if (!name.equals("imqDestinationDescription")) {
            throw new JMSException("invalid destination property: " + name);
        }
    }

    static String toBrokerURL(String addressList) throws JMSException {
        StringTokenizer tokens = new StringTokenizer(addressList, ", ");
        StringBuffer urls = new StringBuffer();
        int count = 0;
        while (tokens.hasMoreTokens()) {
            String address = tokens.nextToken();
            int scheme = address.indexOf("://");
            if (scheme >= 0) {
                address = address.substring(scheme + 3);
            }
            int slash = address.indexOf('/');
            if (slash >= 0) {
                address = address.substring(0, slash);
            }
            if (address.length() == 0) {
                throw new JMSException("invalid address: " + addressList);
            }
            if (address.indexOf(':') < 0) {
                // A portless address gets ActiveMQ's 61616, not the Open MQ default 7676.
                address = address + ":" + DEFAULT_PORT;
            }
            urls.append(count++ == 0 ? "" : ",").append("tcp://").append(address);
        }
        if (count == 0) {
            throw new JMSException("empty address list");
        }
        // Failover picks an address at random by default; Open MQ tries them in list order.
        return count == 1 ? urls.toString() : "failover:(" + urls + ")";
    }
}

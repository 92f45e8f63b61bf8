/*
 * Single shared publisher that sends DSUpdate objects as object messages on the "batch"
 * destination, where DSUpdateReceiver consumes them.
 */
package com.caldazo.sm.rm.ds;

import com.caldazo.jms.JMSConnectionException;
import com.caldazo.jms.JMSPublisherConnection;
import com.caldazo.sm.rm.ds.spi.DSUpdate;

public class DSUpdateSender extends JMSPublisherConnection {
    private static  DSUpdateSender instance = null;

    private DSUpdateSender() throws JMSConnectionException {
        super("batch");
    }


    /**
     * Creates the connection on first use and returns the same instance afterwards.
     */
    public static DSUpdateSender getInstance() throws JMSConnectionException {
        if (instance == null) {
            instance = new DSUpdateSender();
        }
        return  instance;
    }


    public void send(DSUpdate message) throws JMSConnectionException {
        publishObjectMessage(message);
    }
}

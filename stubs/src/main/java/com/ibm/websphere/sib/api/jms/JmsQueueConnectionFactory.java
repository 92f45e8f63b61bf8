/*
 * Stand-in for the WebSphere default messaging client's
 * com.ibm.websphere.sib.api.jms.JmsQueueConnectionFactory (sibc.jms.jar), which cannot be had here: the
 * objects JmsFactoryFactory creates are ActiveMQ 5.18 ones.
 */
package com.ibm.websphere.sib.api.jms;

public interface JmsQueueConnectionFactory extends javax.jms.QueueConnectionFactory {
}

/*
 * Stand-in for the WebSphere default messaging client's
 * com.ibm.websphere.sib.api.jms.JmsQueue (sibc.jms.jar), which cannot be had here: the
 * objects JmsFactoryFactory creates are ActiveMQ 5.18 ones.
 */
package com.ibm.websphere.sib.api.jms;

public interface JmsQueue extends javax.jms.Queue {
}

/*
 * Declares a controller that is itself an EventListener, takes registered EventQueues and filtered
 * subscribers, and whose every method may fail with RemoteException.
 */
package com.caldazo.sm.shared.interfaces.events;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.om.events.EventListener;

import java.rmi.RemoteException;

public interface EventQueueController extends EventListener
{
    public void register(EventQueue queue) throws CTIllegalArgumentException, RemoteException;

    /**
     * The filter gives the entity type and event type strings for this subscription.
     */
    public void subscribe(EventListener listener, EventQueueFilter filter) throws CTIllegalArgumentException, RemoteException;

    public void queueEvents() throws RemoteException;

    public void releaseEvents() throws RemoteException;
}

package com.caldazo.sen;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.spi.SEN;
import com.caldazo.sen.spi.SENConnection;
import com.caldazo.sen.spi.SENListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This class adds a layer to SENProviders as explained by this class comments
 * related to each one of the provided methods.
 * 
 */
abstract public class AbstractSENConnection implements SENConnection {
    /**
     * List of SENListener.
     */
    private final ArrayList listeners = new ArrayList();

    /**
     * Instance of CTLogger obtained by means of the LoggingManager.
     */
    private static final CTLogger LOGGER = LoggingManager.getLogger(AbstractSENConnection.class);

    /**
     * Subscribe a SENListener to an SEN providers connection.
     * 
     * @param listener The SENListener to subscribe.
     */
    public void subscribe(final SENListener listener) {
        // Registration takes the same lock that send, startPackage and endPackage use to take
        // their snapshot, so a listener is either in a given snapshot or not, never half added.
        synchronized (listeners) {
            listeners.add(listener);
        }
        if (LOGGER.isDebug1On()) {
            LOGGER.debug1(this + ": subscribed: " + listener);
        }
    }

    /**
     * Unsubscribe a SENListener from an SEN providers connection.
     * 
     * @param listener The SENListener to unsubscribe.
     */
    public void unsubscribe(final SENListener listener) {
        synchronized (listeners) {
            // Only the first equal entry is removed; a listener subscribed twice stays subscribed
            // once.
            listeners.remove(listener);
        }
        if (LOGGER.isDebug1On()) {
            LOGGER.debug1(this + ": unsubscribed: " + listener);
        }
    }

    /**
     * Called by SEN provider to notify subscribers of new SENs to dispatch.
     */
    protected void send(final SEN sen) {
        // A null SEN is dropped silently and never reaches any listener.
        if (sen == null) {
            return;
        } else if (listeners.isEmpty()) {
            return;
        }
        // Notify each subscriber of any new SEN produced by the system
        List clones = null;
        synchronized (listeners) {
            // Listeners are called on a snapshot outside the lock, so a listener may subscribe or
            // unsubscribe from inside its callback without a ConcurrentModificationException and
            // without blocking other threads.
            clones = (List) listeners.clone();
        }
        // Delivery is in subscription order; an exception from one listener stops delivery to the
        // listeners after it.
        for (int i = 0; i < clones.size(); ++i) {
            ((SENListener) clones.get(i)).onSEN(sen);
        }
    }

    /**
     * Called by SEN provider to notify subscribers of a transaction beginning.
     */
    protected void startPackage() {
        if (listeners.isEmpty()) {
            return;
        }
        // Notify each subscriber of the start of a package
        List clones = null;
        // Same snapshot rule as in send, so package boundaries go to the same set of listeners as
        // the SENs between them.
        synchronized (listeners) {
            clones = (List) listeners.clone();
        }
        for (int i = 0; i < clones.size(); ++i) {
            ((SENListener) clones.get(i)).startPackage();
        }
    }

    /**
     * Called by SEN provider to notify subscribers of a transaction
     * termination.
     */
    protected void endPackage() {
        if (listeners.isEmpty()) {
            return;
        }
        // Notify each subscriber of the end of a package
        List clones = null;
        // A listener subscribed between startPackage and endPackage still receives this
        // endPackage.
        synchronized (listeners) {
            clones = (List) listeners.clone();
        }
        for (int i = 0; i < clones.size(); ++i) {
            ((SENListener) clones.get(i)).endPackage();
        }
    }
}

package com.caldazo.sm.slm.audit.manager.access;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.support.discovery.SessionLocatorImpl;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Bridges OM event sessions to an AuditAccess. It translates event strings into codes 0 to 3 and
 * subscribes one filter per audited type.
 */
public class OMEventHandler implements EventListener, EventHandler {
    // ---------------------------------------------------------------------------
    // Handle to local logger.
    // ---------------------------------------------------------------------------
    private static CTLogger category = LoggingManager
            .getLogger(OMEventHandler.class);

    // ---------------------------------------------------------------------------
    // Actual audit access instances
    // ---------------------------------------------------------------------------
    private AuditAccess access = null;

    // ---------------------------------------------------------------------------
    // Session for events in gdm from the active entity instance
    // ---------------------------------------------------------------------------
    protected EventSession eventSession = null;

    // ---------------------------------------------------------------------------
    // Subscription that we have with gdm
    // event listener method is called automatically on matching events
    // ---------------------------------------------------------------------------
    protected Subscription[] subscriptions = null;

    // ---------------------------------------------------------------------------
    private Map mappedEventTypes = null;


    // ---------------------------------------------------------------------------
    public OMEventHandler(AuditAccess accessTo) {
        super();
        this.access = accessTo;
        this.mappedEventTypes = new HashMap();
        this.mappedEventTypes.put(new Integer(0), "Create");
        this.mappedEventTypes.put(new Integer(1), "Update");
        this.mappedEventTypes.put(new Integer(2), "Delete");
        // Code 3 maps to null on purpose, so registerForEvents skips it and never subscribes an
        // idle filter.
        this.mappedEventTypes.put(new Integer(3), null);
        // This subscribes during construction. The access must therefore already return its entity
        // name and event types.
        this.registerForEvents();
    }

    // ---------------------------------------------------------------------------
    /**
     * Method called by the event framework with supplied events. A specific instance of
     * this method will be dependent on the actual MIR being connected to.
     * 
     * Note: the event parameter may be null (hence the test), in which case it is
     * ignored.
     * 
     * Synchronised due to (possible) asynchronous nature of any arriving events.
     */
    public final synchronized void event(Event event) throws RemoteException {
        if (event == null) {
            if (category.isDebug2On()) {
                category.debug2("AuditAccess: received a NULL event.");
            }

            return;
        }

        try {
            EntityValue entityValue = event.getEntityValue();
            String eventType = event.getEventType();
            // Unknown event types are treated as idle
            int mappedEventType = 3;

            if (eventType.equals("Create")) {
                mappedEventType = 0;
            } else if (eventType.equals("Update")) {
                mappedEventType = 1;
            } else if (eventType.equals("Delete")) {
                mappedEventType = 2;
            }

            // Invoke the audit 'event' handler
            this.access.handleEvent(mappedEventType, entityValue);
        } catch (Exception error) {
            category.error(error);
        }
    }


    // ---------------------------------------------------------------------------
    /**
     * Get us out of the subscription event list
     */
    public final void deregisterForEvents() {
        if (this.eventSession != null) {
            if (this.subscriptions != null) {
                int count = this.subscriptions.length;

                for (int i = 0; i < count; i++) {
                    if (this.subscriptions[i] != null) {
                        try {
                        	// Each unsubscribe failure is logged and the loop continues, so the
                        	// remaining subscriptions are still released.
                        	category.debug1("Unsubscribing for subscription "
                                    + this.subscriptions[i]);
                            this.eventSession.unsubscribe(this.subscriptions[i]);
                        } catch (Exception ex) {
                        	category.error(ex);
                        }
                    }
                }
            }

            // Reset to default state.
            this.eventSession = null;
            this.subscriptions = null;
        }
    }


    // ---------------------------------------------------------------------------
    public void registerForEvents() {
        String auditedEntityName = this.access.getAuditedEntityName();

        // Get out of any currently subscriptions, just to be safe
        this.deregisterForEvents();

        try {
            this.eventSession = (EventSession) SessionLocatorImpl.getSessionLocator()
                    .lookupSession(auditedEntityName,
                            "Event",
                            "DEFAULT");
        } catch (Exception ex) {
        	category.error(ex);
        }

        // If we got nothing, exit.
        if (this.eventSession == null) {
            // If the lookup fails, the handler stays unsubscribed and receives no events. This is
            // only logged.
            return;
        }

        int[] filter = null;

        // Event types to subscribe for
        try {
            filter = this.access.getAuditedEventTypes();
        } catch (Exception ex) {
        	category.error(ex);
        }

        // Just immediately exit if there is no filter
        if (filter != null && filter.length != 0) {
            // Now subscribe to event filters we are interested in
            this.subscriptions = new Subscription[filter.length];
            try {
                // The supported event types vary between sessions, so the server
                // supported types are retrieved and only those are used to build
                // the filters.
                String supportedFilters[] = this.eventSession.getFilterTypes();
                // The array must be sorted before binarySearch. Without sorting, the search result
                // is undefined.
                java.util.Arrays.sort(supportedFilters);

                for (int i = 0; i < filter.length; i++) {
                    String mappedEventStr = (String) this.mappedEventTypes
                            .get(new Integer(filter[i]));

                    if (mappedEventStr != null) {
                        if (Arrays.binarySearch(supportedFilters, mappedEventStr) < 0) {
                            // We get here if one of the required filters is not
                            // supported in the
                            // event session interface.
                            if (category.isDebug1On()) {
                            	category.debug1("AuditAccess " + auditedEntityName
                                        + " - Unable to register for unknown filter - "
                                        + mappedEventStr);
                            }
                        } else {
                            EventFilter eventFilter = this.eventSession
                                    .makeEventFilter(mappedEventStr);

                            // Request a subscription with this filter.
                            this.subscriptions[i] = this.eventSession.subscribe(
                                    eventFilter, this);

                            if (category.isDebug1On()) {
                            	category.debug1("AuditAccess " + auditedEntityName
                                        + " - Subscribed on filter: " + mappedEventStr);
                            }
                        }
                    }
                }
            } catch (Exception error) {
                category.error(error);
            }
        } else {
        	category.debug1("No event filter supplied for audit access of entity "
                    + auditedEntityName);
        }
    }


    // -------------------------------------------------------------------------------
    public void startPackage() {
        // Not implemented as part of the interface
    }


    // -------------------------------------------------------------------------------
    public void endPackage() {
        // Not implemented as part of the interface
    }
}

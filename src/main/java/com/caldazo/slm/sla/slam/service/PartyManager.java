/*
 * Keeps an in-memory map from party name to contact list, filled from the party management session
 * and kept current by session events, and passes each add, update, remove, suspend and resume on
 * to the registered PartyCache objects. init loads every party once, or, when the validator.relax
 * system property is true, only marks the service available. The first successful load starts a
 * background thread that pings the session and reloads after a failure. A failed ping or a
 * session-down signal calls suspend, which clears the map and marks the service unavailable until
 * the next successful load.
 */
package com.caldazo.slm.sla.slam.service;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.party.service.spi.session.PartyManagementLocal;
import com.caldazo.slm.party.service.spi.transfer.Contact;
import com.caldazo.slm.party.service.spi.transfer.ContactList;
import com.caldazo.slm.party.service.spi.transfer.Party;
import com.caldazo.slm.sla.slam.persist.PartyResolver;
import com.caldazo.slm.sla.slam.util.conf.SlaValidatorConf;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A proxy to the party management session. Provides local party cache.
 */
public final class PartyManager {

    /**
     * The constructor is private, so getPartyManager always returns this one eagerly created
     * instance.
     */
    private static PartyManager instance = new PartyManager();
    private static final CTLogger LOGGER = LoggingManager.getLogger(PartyManager.class);
    private PartyManagementLocal partySession = null;
    private PartyListener listener = null;
    private boolean isAvailable = false;
    /**
     * Each entry receives every add, update, remove, suspend and resume, in array order, before
     * the local map changes.
     */
    private PartyCache[] caches = { PartyResolver.getPartyResolver() }; //extend here if additional listeners are needed
    private ServiceConnector connector = null;

    /**
     * These are read once in the static block below and are used only by the connector thread's
     * retry logic.
     */
    private static final int numberOfReconnects;
    private static final long sleepBetweenReconnects;
    private static final int exitPolicy;

    /**
     * Keyed by party name, so a second add with the same name replaces the earlier list; guarded
     * by this instance's monitor.
     */
    private Map<String, ContactList> partyMap = new HashMap<String, ContactList>();

    static {
        SlaValidatorConf cnf = new SlaValidatorConf();
        numberOfReconnects = cnf.getNumReconnectAttempts();
        sleepBetweenReconnects = cnf.getWaitBetweenReconnect();
        exitPolicy = cnf.getReconnectFailPolicy();
    }

    private PartyManager() {
    }

    public static PartyManager getPartyManager() {
        return instance;
    }

    public void init() {
        // Boolean.getBoolean reads a system property. In relax mode no session, listener or
        // connector is set up and the map stays empty, so lookups return null while
        // isPartyServiceAvailable reports true.
        if (Boolean.getBoolean("validator.relax")) {
            isAvailable = true;
            return;
        }
        if (LOGGER.isDebug1On())
            LOGGER.debug1("PartyManager: init");
        // load returns null on success or the exception's message on failure; a message turns into
        // an Error so startup stops.
        String retMessage = load();
        if (retMessage != null)
            throw new Error(retMessage);
    }

    /**
     * Nulling the session makes the next load look it up again, and clearing the map means lookups
     * return null until a reload succeeds.
     */
    private synchronized void suspend() {
        isAvailable = false;
        if (LOGGER.isDebug1On())
            LOGGER.debug1("PartyManager: suspend");
        partySession = null;
        for (int i = 0; i < caches.length; i++)
            caches[i].suspendPartyService();
        partyMap.clear();
    }

    private synchronized void add(Party party) {
        if (LOGGER.isDebug1On())
            LOGGER.debug1("PartyManager: add: " + party);
        for (int i = 0; i < caches.length; i++)
            caches[i].add(party);
        partyMap.put(party.getName(), party.getContacts());
    }

    /**
     * Caches are told first; the contact diff below only runs at debug level 3 and has no effect
     * on what is stored.
     */
    private synchronized void update(Party party) {
        if (LOGGER.isDebug1On())
            LOGGER.debug1("PartyManager: update: " + party);
        for (int i = 0; i < caches.length; i++)
            caches[i].update(party);

        // log removed and added contacts at debug level 3
        if (LOGGER.isDebug3On()) {
            // The old list must be read here, before the put at the end of this method overwrites
            // it; a party with no earlier entry logs nothing but is still stored.
            ContactList oldContacts =  (ContactList) partyMap.get(party.getName());
            if (oldContacts != null) {
                Iterator it = oldContacts.getContacts().iterator();
                while (it.hasNext()) {
                    Contact oldContact = (Contact) it.next();
                    // contains relies on Contact equality, so a changed contact shows up as one
                    // removal plus one addition.
                    if (!party.getContacts().contains(oldContact))
                        LOGGER.debug3("ActionValidator: updateParty: contact '" +
                            oldContact.getName() + "' is removed from party: " + party.getName());
                }
                Iterator it1 = party.getContacts().getContacts().iterator();
                while (it1.hasNext()) {
                    Contact newContact = (Contact) it1.next();
                    if (!oldContacts.getContacts().contains(newContact))
                        LOGGER.debug3("ActionValidator: updateParty: contact '" +
                            newContact.getName() + "' is added to party: " + party.getName());
                }
            }
        }

        partyMap.put(party.getName(), party.getContacts());
    }

    /**
     * Removal is by name only; an unknown name leaves the map unchanged.
     */
    private synchronized void remove(Party party) {
        if (LOGGER.isDebug1On())
            LOGGER.debug1("PartyManager: remove: " + party);
        for (int i = 0; i < caches.length; i++)
            caches[i].remove(party);
        partyMap.remove(party.getName());
    }

    private synchronized String load() {
        String retMessage = null;
        if (LOGGER.isDebug1On())
            LOGGER.debug1("PartyManager: load");
        EntityValueIterator it = null;
        try {
            // The listener registers for party events in its constructor. Because load holds the
            // monitor, an event arriving during the bulk read blocks in the synchronized add until
            // loading finishes.
            if (listener == null)
                listener = new PartyListener();
            if (partySession == null) {
                partySession =
                    (PartyManagementLocal) SessionRegistrar.getSessionRegistrar()
                        .lookupSession("Party", "DEFAULT");
            }
            it = partySession.getAllParties();
            // Parties arrive in pages of up to 100 and an empty page ends the loop; for example,
            // 250 parties come as 100, 100 and 50, then an empty array.
            EntityValue[] values = it.getNext(100);
            while (values.length > 0) {
                for (int i = 0; i < values.length; i++)
                    add((Party) values[i]);
                values = it.getNext(100);
            }
            for (int i = 0; i < caches.length; i++)
                caches[i].resumePartyService();
            isAvailable = true;
            // The connector starts only after the first successful load, so a failing init never
            // starts it; later reloads from the connector find it set and start no second thread.
            if (connector == null) {
                connector = new ServiceConnector();
                connector.start();
            }
        } catch (Exception e) {
            // Any failure, including the lookup or a cast, runs suspend, which discards parties
            // already added in this attempt.
            LOGGER.error(e);
            retMessage = e.getMessage();
            suspend();
        } finally {
            // The iterator is released on success and on failure; a release error is only logged.
            if (it != null) {
                try {
                    it.release();
                } catch (RemoteException ee) {
                    LOGGER.error(ee);
                }
            }
        }
        return retMessage;
    }

    // event handler
    void onPartyEvent(SessionEvent event) {
        // Event type 1 adds, 2 updates and 3 removes; other types and values that are not a Party
        // are ignored.
        if (event.getEntityValue() instanceof Party) {
            Party party = (Party) event.getEntityValue();
            switch (event.getEventType()) {
                case 1 :
                    add(party);
                    break;
                case 2 :
                    update(party);
                    break;
                case 3 :
                    remove(party);
                    break;
            }
        }
    }

    /**
         * Get the contacts of a party by the party name.
         * @param partyName - name of party
         * @return - list of contacts related to party
         */
    public synchronized ContactList getContactList(String partyName) {
        // Returns null for a null name, an unknown name, or any name after suspend has cleared the
        // map.
        if (partyName == null)
            return null;
        ContactList partyContacts = (ContactList) partyMap.get(partyName);

        return partyContacts;
    }

    /**
         * Get contacts from a party by the party name and the contact name.
         * @param partyName - name of party
         * @param contactName - contact name
         * @return - contact a party with the name contactName
         */

    public synchronized Contact getContact(String partyName, String contactName) {
        // The scan has no early exit, so when several contacts share the name the last one in the
        // list is returned.
        Contact contact = null;
        if (partyName == null)
            return null;
        if (contactName == null)
            return null;
        ContactList partyContacts = (ContactList) partyMap.get(partyName);
        if (partyContacts == null)
            return null;
        List contacts = partyContacts.getContacts();
        Iterator it = contacts.iterator();
        while (it.hasNext()) {
            Contact c1 = (Contact) it.next();
            if (c1.getName().equals(contactName))
                contact = c1;
        }
        return (contact);
    }

    public synchronized boolean isPartyServiceAvailable() {
        return isAvailable;
    }

    /**
     * Alternates between reconnecting while unavailable and pinging while available, looping until
     * policy 0 returns or policy 2 exits.
     */
    private class ServiceConnector extends Thread {

        /**
         * Milliseconds between pings, and also the pause after each suspend before the next reload
         * attempt.
         */
        private final int PING_INTERVAL = 10000;

        public ServiceConnector() {
            super("party-connector");
        }

        public void run() {
            int failedAttempts = 0;
            while (true) {
                if (!isAvailable) {
                    try {
                        // load reports failure through its return value, so a failed load is turned
                        // into an exception here and the counter is reset only on success.
                        String retMessage = load();
                        if (retMessage != null)
                            throw new Exception(retMessage);
                        failedAttempts = 0;
                    } catch (Exception e) {
                        failedAttempts++;
                        LOGGER.debug1("PartyManager: reconnect attempt " + failedAttempts + " failed. " + e);
                        // With numberOfReconnects set to 3, the fourth consecutive failure applies
                        // exitPolicy; under a policy other than 0 or 2 the count keeps rising and
                        // every later failure passes this test again.
                        if (failedAttempts > numberOfReconnects) {
                            switch (exitPolicy) {
                                case 0 :
                                    LOGGER.error(104);
                                    return;
                                case 2 :
                                    LOGGER.error(103);
                                    // The JVM exits here, so the fall-through into default is
                                    // never reached.
                                    System.exit(0);
                                default :
                                    break; //continue trying to reconnect
                            }
                        }
                        try {
                            Thread.sleep(sleepBetweenReconnects);
                        } catch (InterruptedException ee) {
                            LOGGER.error(ee);
                        }
                    }
                }
                PartyManagementLocal session;
                // The session is copied to a local so that a concurrent suspend nulling the field
                // cannot cause a null dereference in the ping; the loop ends as soon as either
                // check fails.
                while (isAvailable && (session = partySession) != null) {
                    if (session.ping()) {
                        try {
                            Thread.sleep(PING_INTERVAL);
                        } catch (InterruptedException e) {
                            LOGGER.error(e);
                        }
                    } else {
                        if (LOGGER.isDebug1On())
                            LOGGER.debug1("Failed to ping the party session");
                        partySession = null;
                        break;
                    }
                }
                // Reached whenever pinging stops, including after sessionDown already suspended;
                // the sleep spaces out reload attempts.
                suspend();
                try {
                    Thread.sleep(PING_INTERVAL);
                } catch (InterruptedException e) {
                    LOGGER.error(e);
                }
            }
        }

    }

    /**
     * Constructing it registers it for party session events, and an OMException from registration
     * reaches load's catch block, which suspends.
     */
    private class PartyListener implements SessionEventCallback {

        private static final long serialVersionUID = 1L;

        private PartyListener() throws OMException {
            register();
        }

        private void register() throws OMException {
            SessionEventRegistrar.getSessionEventRegistry().register("Party", this, 4);
        }

        public void unregister() throws OMException {
            SessionEventRegistrar.getSessionEventRegistry().unregister("Party", this, 4);
        }

        public void sessionUp() {
            //don't care
        }

        /**
         * Suspending clears isAvailable, so the connector thread leaves its ping loop and starts
         * reloading.
         */
        public void sessionDown() {
            if (LOGGER.isDebug1On())
                LOGGER.debug1("PartyManager: SessionDown signal received");
            suspend();
        }

        /**
         * Forwards to the outer instance, whose add, update and remove are synchronized.
         */
        public void onEvent(SessionEvent event) {
            onPartyEvent(event);
        }
    }

}

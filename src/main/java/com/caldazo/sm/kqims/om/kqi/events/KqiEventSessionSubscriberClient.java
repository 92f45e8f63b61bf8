package com.caldazo.sm.kqims.om.kqi.events;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.SessionListener;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqi.KQIException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Used to monitor for new KQI event sessions and automatically subscribe
 * for all KQI events.
 *
 * <p>
 * The KQI event session subscriber uses a java.util.Timer to poll the session
 * locator to get a list of active KQI event sessions. When it discovers
 * sessions it has not subscribed to yet, it subscribes the event listener for
 * the Create, Update and Delete KQI events of that session and registers a
 * KQI event session listener for the session.
 *
 * <p>
 * <tt>Example Java code</tt>
 *
 * <PRE>
 *
 * KqiEventSessionSubscriberClient subscriber    = null;
 * EventListener                   eventListener = null;
 *
 * subscriber = new KqiEventSessionSubscriberClient();
 * subscriber.addSubscriptionsForAllSessions(eventListener, false);
 * </PRE>
 *
 * @see  com.caldazo.om.discovery.SessionLocator
 * @see  com.caldazo.om.discovery.SessionListener
 * @see  com.caldazo.om.events.EventFilter
 * @see  com.caldazo.om.events.EventListener
 * @see  com.caldazo.om.events.Subscription
 */
public final class KqiEventSessionSubscriberClient {
    /**
     * Category used to log debug messages.
     */
    protected CTLogger category = null;

    /**
     * Map containing the subscription handles for all of the sessions we are
     * subscribing to.
     */
    private Map sessionSubs = new HashMap();

    /**
     * Map containing the SessionListener for each registered EventSession. This
     * is required to be able to unregister the Session Listener when we close
     * a session subscription again. The keys are the KQI event session server DNs, the
     * values are the SessionListener objects registered.
     */
    private Map sessionListeners = new HashMap();

    /**
     * A timer that will be used to poll the Session Locator to be able
     * to check for new KQI event sessions being registered there.
     */
    private Timer timer = null;

    /**
     * Timer task delay time.
     */
    private static final int TIMER_PERIOD = 60000;

    /**
     * Whether monitoring stops as soon as one session has been subscribed.
     */
    private boolean registerForOneSession = false;

    // ---------------------------------------------------------------------------------------
    //
    // Public Methods
    //
    // ---------------------------------------------------------------------------------------

    /**
     * Creates an instance of the KQI event session subscriber.
     *
     * @exception  KQIException
     */
    public KqiEventSessionSubscriberClient()
                 throws KQIException {
        category = LoggingManager.getLogger(this.getClass());
                
    }

    /**
     * Gets all registered KQI event sessions.
     *
     * @return     EventSession[]    the array of sessions found
     *
     * @exception  KQIException
     */
    public EventSession[] getSessions()
                   throws KQIException {

        // Stays null only if the lookup throws, and that case is rethrown, so the length read
        // below never sees null.
        Session[] sessions = null;

        try {

            SessionLocator locator = SessionLocatorImpl.getSessionLocator();

            sessions = locator.lookupSessions("KQI",
                                              "Event");
        }
        catch (OMException e) {
            throw new KQIException(e);
        }

        EventSession[] eventSessions = new EventSession[sessions.length];

        for (int i = 0; i < sessions.length; i++) {
            // Every session returned for the "KQI"/"Event" pair is assumed to be an EventSession;
            // any other Session type fails here with a ClassCastException, not a KQIException.
            eventSessions[i] = (EventSession) sessions[i];
        }

        return eventSessions;
    }

    /**
     * Gets the session associated with the given server DN.
     *
     * @param      serverDn              the server DN to search
     *
     * @return     EventSession          the session returned by the session locator
     *
     * @exception  KQIException
     */
    public EventSession getSession(String serverDn)
                   throws KQIException {

        if (serverDn == null) {
            throw new KQIException("Invalid parameter");
        }

        EventSession session = null;

        try {
            SessionLocator locator = SessionLocatorImpl.getSessionLocator();

            // The cast assumes the locator returns an EventSession for this type pair; a null
            // result passes through unchanged to the caller.
            session = (EventSession) locator.lookupSession("KQI", "Event",
                                                           serverDn);
            return session;
        }
        catch (OMException e) {
            throw new KQIException(e);
        }
    }

    /**
     * Gets the list of server DNs for the registered KQI event sessions.
     * 
     * @return     String[]          the array of server DNs
     * 
     * @exception  KQIException  {@link KQIException}
     */
    public String [] getSessionServerDns()
                     throws KQIException {
                         
        // An empty array gives an empty result, not an exception.
        Session [] sessions = getSessions ();

        List serverDnsList = new ArrayList ();
        
        for (int i = 0; i < sessions.length; i++) {
            
            // A session whose DN cannot be read is skipped without logging, so the result can be
            // shorter than the session count.
            try {
                serverDnsList.add (sessions [i].getServerDN ());
            }
            catch (OMException e) {}
        }

        // Sizing the target array exactly makes toArray fill it rather than allocate a new one.
        String [] array = new String [serverDnsList.size ()];
        return ((String [])serverDnsList.toArray (array));
    }

    /**
     * Adds the KQI event session subscriptions for the given event session and
     * registers a KQI event session listener for the session.
     *
     * @see   #removeSessionSubscriptions
     *
     * @param      serverDn       the server DN of the session to add
     * @param      eventListener  the event listener for trapping the OM events
     *
     * @exception  KQIException
     */
    public void addSessionSubscriptions(String serverDn, EventListener eventListener)
                throws KQIException {
        if (serverDn == null || eventListener == null) {
            throw new KQIException("Invalid parameter");
        }

        // getSession may return null, which the overload below rejects as an invalid parameter.
        EventSession session = getSession(serverDn);
                

        addSessionSubscriptions(session, eventListener);
    }

    /**
     * Adds the KQI event session subscriptions for the given event session and
     * registers a KQI event session listener for the session.
     *
     * @see   #removeSessionSubscriptions
     *
     * @param      session        the event session to add
     * @param      eventListener  the event listener for trapping the OM events
     *
     * @exception  KQIException
     */
    public synchronized void addSessionSubscriptions(EventSession session,
                                                     EventListener eventListener)
                            throws KQIException {

        if (session == null || eventListener == null) {
            throw new KQIException("Invalid parameter");
        }

        try {

            // Keyed by server DN, so a second session with the same DN counts as a duplicate even
            // if it is a different object.
            if (sessionSubs.containsKey(session.getServerDN()) == true) {
                throw new KQIException("Duplication registration. Session "
                + "already registered");
            }
            // Only the Create, Delete and Update filter types are used; other types the session
            // offers are ignored, and any of the three it does not offer leaves its subscription
            // null.
            String [] filters = session.getFilterTypes();

            EventFilter filter = null;
            SubscriptionInfo subInfo = new SubscriptionInfo();

            // If a subscribe call throws partway, the subscriptions already made in this loop are
            // not recorded in sessionSubs, so removeSessionSubscriptions cannot undo them.
            for (int j = 0; j < filters.length; j++) {
                if (filters[j].equals("Create")) {
                    filter = session.makeEventFilter(filters[j]);
                    subInfo.createSubscription = session.subscribe(filter, eventListener);
                }
                else if (filters[j].equals("Delete")) {
                    filter = session.makeEventFilter(filters[j]);
                    subInfo.deleteSubscription = session.subscribe(filter, eventListener);
                }
                else if (filters[j].equals("Update")) {
                    filter = session.makeEventFilter(filters[j]);
                    subInfo.updateSubscription = session.subscribe(filter, eventListener);
                }
                else {
                    // Filter we do not use.
                    continue;
                }

                if (category.isDebug4On()) {
                    category.debug4("Subscribing for KQI '" + filters[j] +
                                    "' events on server '" +
                                    session.getServerDN() + "'");
                }

            }

	    // Stored so the subscriptions can be unsubscribed later from the same session they were
	    // made on.
	    subInfo.eventSession = session;

            // Recorded before the listener is registered; if that registration fails, the DN stays
            // subscribed without a session listener.
            sessionSubs.put(session.getServerDN(), subInfo);

            addSessionListener(session, eventListener);
        }
        catch (OMException e) {
            throw new KQIException(e);
        }
    }

    /**
     * Adds subscriptions for all KQI event sessions.
     *
     * @param      eventListener  Event listener to add to the session
     * @param      addNewSessions If true, start monitoring sessions.
     *
     * @exception  KQIException
     */
    public void addSubscriptionsForAllSessions(EventListener eventListener,
                                               boolean addNewSessions)
                throws KQIException {

    	if (eventListener == null) {
            throw new KQIException("Invalid parameter");
        }
    	
    	try {
	        // A failure on one session stops the loop, so sessions after it are skipped until the
	        // monitor finds them; the error is logged, not thrown.
	        EventSession[] sessions = getSessions();
	        
	        for (int i = 0; i < sessions.length; i++) {
	            addSessionSubscriptions(sessions[i], eventListener);
	        }
    	}
    	catch (KQIException e) {
    		category.warn(63, e);
    	}

        // With monitoring on, the timer keeps subscribing new sessions for as long as it runs.
        if (addNewSessions == true) {
            startMonitorSessions(eventListener);
        }

        // With monitoring off and nothing subscribed, a one-shot monitor still starts and stops
        // after the first successful subscription.
        if (sessionSubs.size() == 0 && addNewSessions == false) {
            category.debug4("KqiEventSessionSubscriber::addSubscriptions"
                            + "ForAllSessions - Failed to subscribe for KQI "
                            + "events session. Will monitor until one becomes "
                            + "available.");

            registerForOneSession = true;

            // No session is available yet, so start the monitor to catch
            // the first one as soon as it comes up.
            startMonitorSessions(eventListener);
        }
    }

    /**
     * Removes the KQI event session subscription for a given server DN.
     *
     * @see   #addSessionSubscriptions
     * @see   #removeSubscriptionsForAllSessions
     *
     * @param      serverDn              the session server DN to remove
     *
     * @return     boolean               true if successful
     *
     * @exception  KQIException
     */
    public synchronized boolean removeSessionSubscriptions(String serverDn)
                                throws KQIException {

        if (serverDn == null) {
            throw new KQIException("Invalid parameter");
        }

        // Removing first means a failed unsubscribe below still leaves the DN free to be
        // subscribed again.
        Object obj = sessionSubs.remove(serverDn);

        if (obj == null) {
            return false; // a subscription does not exist for the session
        }

        SubscriptionInfo subInfo = (SubscriptionInfo) obj;

        // The first failing unsubscribe ends the block, so later subscriptions of the same session
        // are left active and the error is dropped.
        try {
            if (subInfo.createSubscription != null) {
            	subInfo.eventSession.unsubscribe(subInfo.createSubscription);
            }
            if (subInfo.updateSubscription != null) {
            	subInfo.eventSession.unsubscribe(subInfo.updateSubscription);
            }
            if (subInfo.deleteSubscription != null) {
            	subInfo.eventSession.unsubscribe(subInfo.deleteSubscription);
            }
        }
        catch (OMException e) {}

        // Unregister the session listener as well.
        removeSessionListener(subInfo.eventSession);

        return true;
    }

    /**
     * Removes the KQI event session subscription for the given event session.
     *
     * @see   #addSessionSubscriptions
     * @see   #removeSubscriptionsForAllSessions
     *
     * @param      session               the session to remove
     *
     * @return     boolean               true if successful
     *
     * @exception  KQIException
     */
    public boolean removeSessionSubscriptions(EventSession session)
                   throws KQIException {

        if (session == null) {
            throw new KQIException("Invalid parameter");
        }

        try {
            String serverDn = session.getServerDN();

            return removeSessionSubscriptions(serverDn);
        }
        catch (OMException e) {
            throw new KQIException(e);
        }
    }

    /**
     * Removes all the KQI event session subscriptions.
     *
     * @see   #addSubscriptionsForAllSessions
     *
     * @exception  KQIException
     */
    public synchronized void removeSubscriptionsForAllSessions()
                             throws KQIException {

        // Iterate over a copy, since removing a subscription modifies the map.
        for (Iterator iter = new ArrayList(sessionSubs.keySet()).iterator();
             iter.hasNext();) {
            // A failure for one DN is ignored so the others are still removed.
            String serverDn = (String) iter.next();
            try {
                removeSessionSubscriptions(serverDn);
            }
            catch (KQIException e) {}
        }

        // Called while holding the lock, after all subscriptions are gone.
        stopMonitoringSessions();
    }

    /**
     * Stops monitoring the session locator for new KQI events sessions.
     */
    public void stopMonitoringSessions() {
        if (timer != null) {
            // A cancelled Timer cannot be rescheduled; startMonitorSessions always creates a new
            // one.
            timer.cancel();
        }
    }

    // ---------------------------------------------------------------------------------------
    //
    // Private Methods
    //
    // ---------------------------------------------------------------------------------------

    /**
     * Starts a task to monitor for kqi event sessions.
     *
     * @param      listener              the event listener to subscribe for session events
     */
    private void startMonitorSessions(EventListener listener) {
        // Only one monitor runs at a time; a new call replaces the earlier timer and its listener.
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();

        // The first check runs one period (60 seconds) after the start, not immediately.
        timer.scheduleAtFixedRate(new SessionMonitor(listener), TIMER_PERIOD,
                                  TIMER_PERIOD);
    }

    /**
     * Registers a session listener for a specific KQI event session.
     *
     * @param      session               the session to register 
     * @param	   eventListener	 The event listener passed to the session listener.
     * 
     * @exception  KQIException
     */
    private void addSessionListener(EventSession session,
                                    EventListener eventListener)
                 throws KQIException {
        try {
            String serverDn = session.getServerDN();

            KqiEventSessionListener sessionListener = 
            	new KqiEventSessionListener(serverDn, eventListener);

            // Both the listener object and the session are needed later to unregister, so the
            // listener is kept under its server DN.
            SessionLocatorImpl.getSessionLocator()
                              .registerForSessionEvents(session, sessionListener);

            // Save the object we can unregister a listener later.
            sessionListeners.put(serverDn, sessionListener);
        }
        catch (OMException e) {
            throw new KQIException(e);
        }
    }

    /**
     * Unregisters the session listener associated with a specific KQI event session.
     *
     * @param      session               the session to unregister 
     * 
     * @exception  KQIException
     */
    private void removeSessionListener(EventSession session)
                 throws KQIException {

        try {

            String serverDn = session.getServerDN();

            // The entry is removed before unregistering, so an unregister failure still drops the
            // local reference.
            Object obj = sessionListeners.remove(serverDn);

            if (obj == null) {
                return;
            }

            SessionListener sessionListener = (SessionListener) obj;

            SessionLocatorImpl.getSessionLocator()
                                  .unregisterFromSessionEvents(session, sessionListener);

            // The entry was already removed above, so this second removal has no effect.
            sessionListeners.remove(serverDn);
        }
        catch (OMException e) {
            throw new KQIException(e);
        }
    }

    // ---------------------------------------------------------------------------------------
    //
    // Standard OM Object Methods
    //
    // ---------------------------------------------------------------------------------------

    /**
     * Finalizes the object by stopping the monitoring and unsubscribing all subscriptions.
     */
    public void finalize() {
        // Runs on the finalizer thread, so the locking in removeSubscriptionsForAllSessions guards
        // against the timer thread.
        category.debug4("KqiEventSessionSubscriber::finalize "
                        + "- Unsubscribing Subscriptions");

        // Stop looking for new KQI events sessions
        stopMonitoringSessions();

        // Remove all subscriptions
        try {
            // Any failure is ignored so the maps are still cleared below.
            removeSubscriptionsForAllSessions();
        }
        catch (Exception e) {}

        // Now clear the current session map.
        sessionSubs.clear();

        // Clear the session listeners Map.
        sessionListeners.clear();
    }

    // ---------------------------------------------------------------------------------------
    //
    // Private Classes
    //
    // ---------------------------------------------------------------------------------------

    /**
     * Stores all the subscriptions for a given event session.
     */
    final class SubscriptionInfo {
    	/**
    	 * The associated event session.
    	 */
        EventSession eventSession = null;
        
    	/**
    	 * The KQI event session subscription for the Create filter, null if not 
    	 * created for the associated Event Session.
    	 */
        Subscription createSubscription = null;
        
    	/**
    	 * The KQI event session subscription for the Update Event filter, null if not 
    	 * created for the associated Event Session.
    	 */
        Subscription updateSubscription = null;
        
    	/**
    	 * The KQI event session subscription for the Delete Event filter, null if not 
    	 * created for the associated Event Session.
    	 */
        Subscription deleteSubscription = null;
    }

    /**
     * Task run on a timer to check for new KQI event sessions.  When a new session
     * is found the event session subscriptions are created between the new KQI
     * event session and the event listener.
     */
    final class SessionMonitor extends TimerTask {
    	/**
    	 * The event listener to subscribe for all events from the newly discovered
    	 * KQI event session.
    	 */
    	private EventListener listener = null;
    	
    	/**
    	 * Constructs the SessionMonitor object given the event listener.
    	 * 
    	 * @param listener	The event listener to subscribe for all events from the newly discovered
    	 * 					KQI event session.
    	 */
        SessionMonitor(EventListener listener) {
            // The same listener is used for every session this monitor finds.
            this.listener = listener;
        }

        /**
         * The timer will automatically run this method each new interval.  This is what
         * checks for the new KQI event sessions that may have occurred.
         */
        public void run() {
        	
        	// A failed lookup or subscription is skipped; the next period tries again. Other
        	// runtime exceptions are not caught and end the Timer thread.
        	try {
                checkForNewSessions();
        	}
        	catch (KQIException e) {}
        }

        /**
         * Checks for newly discovered KQI event sessions, and creates the subscriptions
         * with the event listener.
         * 
         * @exception KQIException
         */
        private void checkForNewSessions()
                     throws KQIException {

            String serverDn = null;
            // The lookup runs on the timer thread without the object lock; only
            // addSessionSubscriptions below takes it.
            Session[] sessions = getSessions();

            int i;

            // Now for each new session found
            for (i = 0; i < sessions.length; i++) {

                // Get the Server DN for the session
                try {
                    // A session whose DN cannot be read is skipped for this round.
                    serverDn = sessions[i].getServerDN();
                }
                catch (OMException e) {
                    continue;
                }

                // Register for the EventSession if it was not created before
                if (!sessionSubs.containsKey(serverDn)) {

                    // Subscribe the listener to the new session.
                    addSessionSubscriptions((EventSession) sessions[i],
                                            listener);

                    // If we are waiting for a session, now that we got one
                    // stop monitoring session locator.
                    if (sessionSubs.size() != 0 && registerForOneSession) {
                        // Stops only in one-shot mode; it returns at once, so other new sessions
                        // in the same array are not subscribed.
                        category.debug4("KqiEventSessionSubscriber::checkForNew"
                                        + "Sessions - Found session. Stopping "
                                        + "monitoring of session now.");
                        registerForOneSession = false;
                        stopMonitoringSessions();
                        return;
                    }
                }
            }
        }
    }

    /**
     * This is the KQI Event SessionListener that is set for each KQI Event Session
     * subscribed. It receives the session callbacks from the Session Locator Service
     * (such as resync, shutdown) and logs them.
     */
    final class KqiEventSessionListener implements SessionListener {

    	/**
    	 * The server DN associated with the KQI event session we have registered
    	 * for events from.
    	 */
        private String serverDn = null;
        
    	/**
    	 * The event listener subscribed for the events of this KQI event session.
    	 */
        EventListener eventListener = null;

    	/**
    	 * Constructs the KqiEventSessionListener object given the associated KQI Event
    	 * Session server dn and event listener.
    	 * 
    	 * @param serverDn	The event session server DN.
    	 * @param listener	The event listener for this session.
    	 */
        public KqiEventSessionListener(String serverDn,
                                         EventListener listener) {
            // The DN is kept only to label log messages; the event listener is stored but never
            // used here.
            this.serverDn = serverDn;
            eventListener = listener;
        }

    	/**
    	 * Handles a callback from the session locator that a resync with its
    	 * internal state has occurred
    	 */
        public void resync() {
            // Resync and shutdown callbacks are only logged; the subscriptions for this DN are
            // left in place.
            if (category.isDebug4On()) {
                category.debug4("Got KQI Event session listener resync event "
                                + "for server DN '" + serverDn + "'");
            }
        }

    	/**
    	 * Handles a shutdown callback from the session locator by logging it.
    	 */
        public void shutdown() {
            if (category.isDebug4On()) {
                category.debug4("Got KQI Event session listener shutdown event "
                                + "for server DN '" + serverDn + "'");
            }
        }
    }
}

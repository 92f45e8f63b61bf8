/*
 * Connects the combiner to the KQI model event session and subscribes one
 * CombinedKQIModelEventListenerImpl for create, delete and update events. The constructor looks up
 * the session and builds the listener. It then walks the filter types the session offers,
 * subscribes only to the three it recognises, and keeps each subscription for later removal. Any
 * failure during setup is wrapped in CombinerException, including the listener's check for the
 * data cache manager. unsubscribe releases whichever subscriptions exist and clears them, and
 * finalize calls it when the garbage collector reclaims the object.
 */
package com.caldazo.sm.combiner.dom;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;

public class CombinedKQIModelEventSessionSubscriber {

  protected CTLogger category = null;
  private EventSession eventSession = null;
  private Subscription createSubscription = null;
  private Subscription updateSubscription = null;
  private Subscription deleteSubscription = null;

  public CombinedKQIModelEventSessionSubscriber() throws CombinerException {

    // The logger is bound to the runtime class, so a subclass logs under its own name.
    this.category = LoggingManager.getLogger(this.getClass());

    try {
      category.debug4("CombinedKQIModelEventSessionSubscriber::Constructor - Obtaining a reference to the Session Locator");
      SessionLocator sessionLocator = SessionLocatorImpl.getSessionLocator();

      category.debug4("CombinedKQIModelEventSessionSubscriber::Constructor - Resolving the CombinedKQIModel Event Session reference");
      // Looks up the event session of the KqiModel service under the DEFAULT name. If the result
      // is not an EventSession, the cast fails and is wrapped below like any other error.
      Session session = sessionLocator.lookupSession("KqiModel", "Event", "DEFAULT");
      this.eventSession = (EventSession) session;

      category.debug4("CombinedKQIModelEventSessionSubscriber::Constructor - Subscribing for CombinedKQIModel events with the Event Session");

      // One listener instance serves all three subscriptions. Its constructor throws if the data
      // cache manager does not exist yet.
      EventListener listener = new CombinedKQIModelEventListenerImpl();
      String[] filtertypeStr = eventSession.getFilterTypes();

      // Subscriptions follow what the session advertises. A type the session does not list is
      // never subscribed, and its field stays null.
      for(int i=0; i < filtertypeStr.length; i++) {
        category.debug4("CombinedKQIModelEventSessionSubscriber::Constructor - FilterType is : "
          + filtertypeStr[i]);
        if(filtertypeStr[i].equals("Create")) {
          category.debug4("Subscribing for : " + filtertypeStr[i]);
          // Each type gets its own filter and subscription, so each one can be released separately
          // in unsubscribe.
          EventFilter eventFilter = eventSession.makeEventFilter(filtertypeStr[i]);
          createSubscription = eventSession.subscribe(eventFilter, listener);
        } else if(filtertypeStr[i].equals("Delete")) {
          category.debug4("Subscribing for : " + filtertypeStr[i]);
          EventFilter eventFilter = eventSession.makeEventFilter(filtertypeStr[i]);
          deleteSubscription = eventSession.subscribe(eventFilter, listener);
        } else if(filtertypeStr[i].equals("Update")) {
          category.debug4("Subscribing for : " + filtertypeStr[i]);
          EventFilter eventFilter = eventSession.makeEventFilter(filtertypeStr[i]);
          updateSubscription = eventSession.subscribe(eventFilter, listener);
        }
      }

      category.debug1("CombinedKQIModelEventSessionSubscriber::Constructor - Subscribed...");

    } catch(Exception e) {
      category.debug1("CombinedKQIModelEventSessionSubscriber::Constructor - Exception Caught ");
      // Every setup error, checked or unchecked, reaches the caller as a CombinerException that
      // wraps the original.
      throw new CombinerException(e);
    }
  }

  public void unsubscribe() {
    category.debug1("CombinedKQIModelEventSessionSubscriber::unsubscribe - Unsubscribing Subscriptions");
    try {
      // Each field is cleared after its release, so a second call, including the one from
      // finalize, finds nothing left to do.
      if(eventSession != null) {
        if(createSubscription != null) {
          eventSession.unsubscribe(createSubscription);
          createSubscription = null;
        }

        if(deleteSubscription != null) {
          eventSession.unsubscribe(deleteSubscription);
          deleteSubscription = null;
        }

        if(updateSubscription != null) {
          eventSession.unsubscribe(updateSubscription);
          updateSubscription = null;
        }
      }
    } catch(OMIllegalStateException ex) {
      // The exception is logged at debug level only. Because one try spans all three releases, a
      // failure leaves the later subscriptions in place.
      category.debug1("CombinedKQIModelEventSessionSubscriber::unsubscribe - Caught Exception"
        + ex.getMessage());
    } catch(OMIllegalArgumentException ex) {
      category.debug1("CombinedKQIModelEventSessionSubscriber::unsubscribe - Caught Exception"
        + ex.getMessage());
    }
  }

  public void finalize() {
    unsubscribe();
  }

}

/*
 * Sends events to listeners registered per entity type, either at once or, between queueEvents and
 * releaseEvents, by buffering them in an RmEventQueue and publishing the batch on release. Every
 * public method except endPackage synchronizes on the controller, so the queuing flag, the queue
 * and the subscriber map are guarded by its monitor. startPackage blocks callers while queuing is
 * on, and releaseEvents ends that block. Failures while publishing are logged, not rethrown.
 */
package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.shared.interfaces.events.EventQueueController;
import com.caldazo.sm.shared.interfaces.events.EventQueueFilter;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class RmEventQueueController implements EventQueueController {

   private final RmEventQueue queue = new RmEventQueue();

   /**
    * Keyed by entity type; because each value is a HashSet, subscribing a listener equal to one
    * already present for that type adds nothing.
    */
   private final HashMap<String, HashSet<EventListener>> subscriberMapping = new HashMap<String, HashSet<EventListener>>();

   /**
    * True from queueEvents until releaseEvents; event and startPackage both read it.
    */
   private boolean isQueuing = false;

   private final CTLogger category = LoggingManager.getLogger(getClass());

   public RmEventQueueController() {
   }

   /**
    * Runs on the caller's thread; any Exception from publishing or queuing is logged here and
    * never passed back to the caller.
    */
   public synchronized void event(Event event) throws RemoteException {

      try {

         // Keep on queing events while enqueuing is in progress.
         // Otherwise notifications are sent immediately.
         if (!isQueuing)
            publishEvent(event);
         else {

            if (category.isDebug3On())
               category.debug3("Queuing event " + event.getEntityValue().getEntityType() + " type: " + event.getEventType());

            queue.addEvent(event);
         }

      } catch (Exception e) {

         category.error(e);
      }

   }

   public synchronized void subscribe(EventListener subscriber,
            EventQueueFilter filter) {

      // Only the filter's entity type is used as the key; the filter itself is not stored.
      String entityType = filter.getEntityType();

      HashSet<EventListener> subscriberList = subscriberMapping.get(entityType);

      if (subscriberList == null) {

         // Update the mapping
         subscriberList = new HashSet<EventListener>();

         subscriberMapping.put(entityType, subscriberList);
      }

      subscriberList.add(subscriber);
   }

   public synchronized void queueEvents() {

      if (category.isDebug3On()) {

         category.debug3("Beginning RM event queuing");
      }

      this.isQueuing = true;

   }

   public synchronized void releaseEvents() throws RemoteException {

      // The flag is cleared first so that the thread woken by notify sees false and leaves its
      // loop. That thread cannot resume until this method returns, because it needs the monitor,
      // which is held through the flush and publishing below.
      this.isQueuing = false;

      // Wake a thread waiting in startPackage.
      notify();

      if (category.isDebug3On())
         category.debug3("Begining release of RM events");

      Event[] events = queue.flushEvents();

      publishEvents(events);
   }

   private void publishEvents(Event[] events) {

      if (category.isDebug3On())
         category.debug3("Publishing " + events.length + " events");

      for (int i = 0; i < events.length; i++) {

         Event event = events[i];

         try {

            // A per-event try keeps one failing event from stopping the rest of the batch.
            this.publishEvent(event);

         } catch (Exception e) {

            category.error(e);
         }
      }

   }

   /**
    * Passes an event to the listeners subscribed to its entity type.
    * 
    * @param event
    *           The event.
    */
   private final void publishEvent(Event event) {

      if (event == null) {

         return;
      }

      Set<EventListener> listeners;

      // Check the entity type of the event
      String theEntityType = "Unknown entity type";
      // If the entity value is null or a getter throws OMIllegalStateException, these literals are
      // kept, so such an event only reaches listeners subscribed under the type "Unknown entity
      // type".
      String theEventType = "Unknown event type";

      try {

         if (event.getEntityValue() != null)
            theEntityType = event.getEntityValue().getEntityType();

      } catch (OMIllegalStateException ex) {

      }

      try {

         theEventType = event.getEventType();

      } catch (OMIllegalStateException ex) {

      }

      if (category.isDebug3On()) {

         category.debug3("Publishing event for entity type " + theEntityType
               + ", event type: " + theEventType);
      }

      listeners = this.subscriberMapping.get(theEntityType);

      if (listeners == null) {

         // If no subscribers then return
         return;
      }

      Iterator<EventListener> iter = listeners.iterator();

      EventListener listener;
      while (iter.hasNext()) {

         listener = iter.next();

         try {

            // A listener's RemoteException is logged and the loop moves on; other exceptions
            // escape to the catch in event or publishEvents.
            listener.event(event);
         } catch (RemoteException ex) {

            category.error(ex);

         }
      }

   }

   public void endPackage() {
   }

   
   /**
    * Ensures no events are passed when RM JMS events issueing is in progress
    */
   public synchronized void startPackage() {
      if (category.isDebug3On()&&isQueuing)
         category.debug3("Delay JMS resource propagation until end of the batch");
      // wait releases the monitor so releaseEvents can run; the flag is rechecked after every
      // wake, the 10-second timeout and interrupts only lead to another check, so the loop exits
      // only once queuing is off.
      while(isQueuing)
         try {
            this.wait(10000);
         } catch (InterruptedException ex) {
            // ignore
         }     
   }

}

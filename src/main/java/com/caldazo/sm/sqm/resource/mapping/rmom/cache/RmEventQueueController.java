/*
 * Sends events to listeners by entity type, and can hold them back for a while. Listeners register
 * through subscribe under the entity type name of their filter. event either publishes at once or,
 * between queueEvents and releaseEvents, parks the event in the EventQueue. While parked, a Create
 * for a resource type, or for a resource or group whose type is discoverable, is still published
 * at once. All public entry points except register lock on the controller, so subscriberMapping
 * and isQueuing are read and written under one lock.
 */
package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.om.common.ResourceEntityValue;
import com.caldazo.sm.shared.interfaces.events.EventQueue;
import com.caldazo.sm.shared.interfaces.events.EventQueueController;
import com.caldazo.sm.shared.interfaces.events.EventQueueFilter;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RmEventQueueController implements EventQueueController
{

    /**
     * Holding queue used only while queuing; it comes from the constructor or from register.
     */
    private EventQueue queue =null;
    
    /**
     * Maps an entity type name String to a List of EventListener. A listener appears at most once
     * per type, by equals.
     */
    private Map subscriberMapping= null;
    
    /**
     * This flag is written and read under the lock.
     */
    private boolean isQueuing=false;
    
    private CTLogger category= null;
    
    /**
     * No Args Default Constructor
     */
    public RmEventQueueController()
    {
        // Leaves queue unset, so register must supply one before queueEvents or releaseEvents is
        // used.
        initialise();
    }

    /**
     * Constructor
     * @param queue
     * @throws CTIllegalArgumentException
     */
    public RmEventQueueController(EventQueue queue) throws CTIllegalArgumentException
    {
        if (queue==null)
        {
            throw new CTIllegalArgumentException("Null event queue specified");            
        }
        this.queue=queue;
        initialise();
    }
    
    /**
     * Initialisation method
     */
    private void initialise()
    {
        this.subscriberMapping= new HashMap();
        category= LoggingManager.getLogger(this.getClass());
    }
    
    /**
     * Register the event queue with this controller.
     */
    public void register(EventQueue eventQueue) throws CTIllegalArgumentException,RemoteException
    {
        if (eventQueue==null)
        {
            category.debug3("Null event queue specified");
            throw new CTIllegalArgumentException("Null event queue specified");            
        }
        // Replaces any earlier queue. Events already held in the old queue are not moved to the
        // new one.
        queue=eventQueue;
    }
    
    public void endPackage()
    {
    }
            
    public void startPackage()
    {
    }
    
    /**
     * Notifies the listener of an event.
     */
    public synchronized void event(Event event) throws RemoteException
    {   
        try
        {
            // Outside queuing every event is delivered straight away. While queuing, Update,
            // Delete and all other non-Create types go into the queue, and Create goes through
            // processCreateEvents. Any exception is logged and the event is not retried.
            if (isQueuing)
            {
                category.debug3("Queuing event "+event.getEntityValue().getEntityType()+" type: "+event.getEventType());
                if (event.getEventType().equals("Create"))
                {
                    processCreateEvents(event);
                }
                else
                {
                    queue.addEvent(event);               
                }
            }
            else
            {
                publishEvent(event);
            }
        }
        catch (Exception e)
        {
            category.error(e);
        }
    }
    /**
     * Subscribe.
     */
    public synchronized void subscribe(EventListener subscriber,
            EventQueueFilter filter) throws CTIllegalArgumentException,RemoteException
    {
        if (subscriber==null)
        {
            throw new CTIllegalArgumentException("Null subscribe specified");
        }
        if (filter==null)
        {
            throw new  CTIllegalArgumentException("Null filter specified");
        }
        // Only the filter's entity type is read. Listeners are keyed by that exact string, and
        // publishEvent looks them up by the event's entity type.
        String entityType= filter.getEntityType();
        
        if (subscriberMapping.containsKey(entityType))
        {
          // Add this listener but check we haven't already added it
            List subscriberList= (List)subscriberMapping.get(entityType);
            // Linear scan with equals, so subscribing the same listener twice returns quietly and
            // leaves one entry.
            for (int i=0;i<subscriberList.size();i++)
            {
				EventListener currentListener = (EventListener)subscriberList.get(i);
                if (currentListener.equals(subscriber))
                {
                    // It is already there
                    return;
                }
            }
            // Add it
            subscriberList.add(subscriber);
        }
        else
        {
            // Make this the first entry in the subscriber list
            List subscriberList= new ArrayList();
            subscriberList.add(subscriber);
            subscriberMapping.put(entityType,subscriberList);
        }
        return;
    }
    
	public synchronized void queueEvents() throws RemoteException
    {
        category.debug3("Beginning RM event queuing");
        isQueuing=true;
    }
    
    public synchronized void releaseEvents() throws RemoteException
    {
        // The flag is cleared and the flush done under the same lock that event takes. An event
        // that arrives during the release waits for the lock and is published after the flushed
        // batch.
        isQueuing=false;
        category.debug3("Begining release of RM events");
        // Flushed events come back oldest first. Create events that were published at once during
        // queuing still reach listeners ahead of earlier events that were queued. For example, an
        // Update to X is queued, then a Create for discoverable Y is published, so listeners see Y
        // before X's update.
        Event[] events= queue.flushEvents();
        
        // Release the events in the order they were received
        publishEvents(events);
    }
    
    /**
     * Publish out all the events
     * @param events
     */
    private void publishEvents(Event[] events)
    {
        category.debug3("Publishing "+events.length+" events");
        // Each event has its own try/catch, so one that fails does not stop the rest of the batch.
        for (int i=0;i<events.length;i++)
        {
           
            Event event= events[i];
            try
            {
              
                publishEvent(event);
            }
            catch(Exception e)
            {
                category.error(e);
            }
        }
    }
    
    /**
     * Publish out this single event
     * @param event Event
     */
    private final void publishEvent(Event event)
    {   
        if (event==null)
        {
            return;
        }
        // These defaults become the lookup key when the entity value is null or a getter throws.
        // Such an event then reaches only listeners subscribed under that exact string.
        String theEntityType="Unknown entity type";
        String theEventType="Unknown event type";
       try
        {
            if (event.getEntityValue()!=null)
               theEntityType=event.getEntityValue().getEntityType();
        }
        catch (OMIllegalStateException ex)
        {
            // Keep the default entity type
        }
        
        try
        {
            theEventType= event.getEventType();
        }
        catch (OMIllegalStateException ex)
        {
            // Keep the default event type
        }
        category.debug3("Publishing event for entity type "+theEntityType +", event type: "+theEventType);
        
        if (subscriberMapping.containsKey(theEntityType))
        {
           
           List subscriberList=(List)subscriberMapping.get(theEntityType);
           
           if (subscriberList!=null)
           {
               // Listeners are called one after another, in subscription order, on the caller's
               // thread. A RemoteException from one is logged and the next still runs. Any other
               // exception leaves this loop and skips the remaining listeners for this event.
               for (int i=0;i<subscriberList.size();i++)
               {
                 EventListener listener = (EventListener)subscriberList.get(i);
                    try
                    {
                        listener.event(event);
                    }
                    catch (RemoteException ex)
                    {
                        category.error(ex);
                    }
                }
           }
        }
    }
   
    /**
     * Process create events while queuing event session.
     * @param event
     */
    private void processCreateEvents(Event event) throws Exception    
    {
        String entityType=event.getEntityValue().getEntityType();
        category.debug3("Processing create event");          
        ResourceManagerFacade  resourceFacade= ResourceManagerFacade.getInstance(); 
        ResourceValue r;
        ResourceTypeKey typeKey;
        ResourceType adapterType;
        // Create events for any entity type other than these three are queued until the
        // release.
        if(entityType.equals("RESOURCES"))
        {
            // Assumes the entity value is a ResourceEntityValue carrying a ResourceValue. A failed
            // cast or lookup propagates to event, where it is logged and the event is dropped.
            r=(ResourceValue)((ResourceEntityValue)event.getEntityValue()).getResource();
            typeKey=(ResourceTypeKey)r.getResourceTypeKey();
            adapterType = resourceFacade.getResourceType (typeKey);
            
            // The resource type's discoverable flag decides: true publishes now, false holds the
            // event until releaseEvents.
            if (adapterType.isDiscoverable())
            {
                publishEvent(event);
            }
            else
            {
                queue.addEvent(event);   
            }                        
        }
        else if (entityType.equals("RESOURCEGROUP"))
        {
            // Groups follow the same rule, using the type of the group's resource.
            ResourceGroupValue group= (ResourceGroupValue)((ResourceEntityValue)event.getEntityValue()).getResource();
            typeKey=(ResourceTypeKey)group.getResourceTypeKey();            
            adapterType = resourceFacade.getResourceType (typeKey);            
            if (adapterType.isDiscoverable())
            {
                publishEvent(event);
            }
            else
            {
                queue.addEvent(event);   
            }             
        }else if(entityType.equals("RESOURCETYPE"))
        {       
           // Resource types are never queued
            publishEvent(event);
        }
        else
        {
            queue.addEvent(event);
        }
      
       
    }
}

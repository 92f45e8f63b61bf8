package com.caldazo.sm.sqm.messaging;

import com.caldazo.component.ComponentManager;
import com.caldazo.concurrent.PoolableConsumer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.sqm.shared.component.IndicatorReader;
import com.caldazo.sm.sqm.shared.component.PublisherAccess;
import com.caldazo.sm.sqm.shared.component.SnapshotPublisher;
import com.caldazo.sm.sqm.shared.component.SubscriberRegistration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Messaging manager.
 * Interface between the client-server component subscribing to indicators 
 * and the messaging inbox/outbox system.
 * 
 * Holds three sets: 
 * - for each indicator class holds a {@link MessagePublisher},
 * - for each component interested by the indicator holds a {@link MessageSubscriber},
 * -- a component might want to receive values for all indicator modifications,
 * -- or for an indicator class.
 * 
 */
public class MessagingManager implements PublisherAccess, SubscriberRegistration {

    protected CTLogger category = null;
    /**
     * The indicator publishers, having the indicator class as key.
     */
    private HashMap publishers = null;
    
    /**
     * The message subscribers, with the indicator reader as key.
     */
    private HashMap subscribers = null;
    
    /**
     * The set of indicator readers receiving all indicator messages.
     */
    private HashSet readers = null;

	public MessagingManager() {
        // Default construction enables KPI routing.
        this(true);
    }   
	/**
	 * Constructor for MessagingManager.
     * Registers {@link PublisherAccess} and {@link SubscriberRegistration} on the service locator.
     * Creates a router configurator if KPI routing is requested. 
	 */
	public MessagingManager(boolean doKPIRouting) {
		super();
        category = LoggingManager.getLogger(getClass());
        ComponentManager componentManager = ComponentManager.getInstance();
        // Both interfaces are registered before the maps are created; a lookup through the
        // component manager during this constructor would see null maps.
        componentManager.register(publisherAccessClass == null ? (publisherAccessClass = loadClass("com.caldazo.sm.sqm.shared.component.PublisherAccess")) : publisherAccessClass, this);
        componentManager.register(subscriberRegistrationClass == null ? (subscriberRegistrationClass = loadClass("com.caldazo.sm.sqm.shared.component.SubscriberRegistration")) : subscriberRegistrationClass, this);
        readers = new HashSet();
        subscribers = new HashMap();
        publishers = new HashMap();
        if (doKPIRouting) {
            // instantiate the router configurator here, to bootstrap the KPI routing
            RouterConfigurator routerConfigurator = new RouterConfigurator(this);
            if (category.isDebug3On()) {
                category.debug3("Created RouterConfigurator: " + routerConfigurator);
            }
        }
	}
    
    /**
     * @see com.caldazo.sm.sqm.shared.component.PublisherAccess#getPublisher(com.caldazo.sm.shared.interfaces.indicator.IndicatorClass)
     */
    public SnapshotPublisher getPublisher(IndicatorClass indicatorClass) {
        return getMessagePublisher(indicatorClass);
    }
    
    /**
     * Get the message publisher for an indicator class.
     * Retrieve the message publisher.  If it does not exist, 
     * create a message publisher with the global subscribers.
     * @param indicatorClass The class to get the message publisher for.
     * @return A MessagePublisher, or null if the class is null.
     */
    private synchronized MessagePublisher getMessagePublisher(IndicatorClass indicatorClass) {
        // Callers such as addReader and MessageRouter receive null here and must handle it.
        if (indicatorClass == null) {
            if (category.isDebug2On()) {
                category.debug2("Must supply a non null class to get a MessagePublisher");
            }
            return null;

        }
    	MessagePublisher publisher = null;
        publisher = (MessagePublisher) publishers.get(indicatorClass);
        if (publisher == null) {
            // create a message publisher for this class 
            Set globalSubscribers = getGlobalSubscribers();
            publisher = new MessagePublisher(indicatorClass, globalSubscribers);
            publishers.put(indicatorClass, publisher);
        }
        return publisher;
    }

    /**
     * Get the global subscribers: message subscribers registered to all indicator snapshots.
     * @return A set of message subscribers.
     */
    private Set getGlobalSubscribers() {
        HashSet globalSubscribers = new HashSet();
        Iterator iter = readers.iterator();
        while (iter.hasNext()) {
            IndicatorReader indicatorReader = (IndicatorReader) iter.next();
            MessageSubscriber subscriber = (MessageSubscriber) subscribers.get(indicatorReader);
            // Every global reader has a subscriber in the map because addReader(IndicatorReader)
            // puts it before adding to readers.
            globalSubscribers.add(subscriber);
        }
        return globalSubscribers;
    }

    /**
	 * Add a new reader to the collection of readers to subscribe to 
	 * indicator modifications.
	 * If the reader is already subscribed, return null.
	 * Register the reader with the appropriate existing indicator publishers.
	 * Synchronized.
	 * @param reader The reader to add.
	 */
	public synchronized PoolableConsumer addReader(IndicatorClass indicatorClass, IndicatorReader reader) {
		// check that the reader is not already registered for all indicators
        if (readers.contains(reader)) {
            // A global reader already receives every class, so adding it per class would duplicate
            // delivery.
            category.debug1("IndicatorReader already registered for all indicators");
            return null;
        }
        
        // get the message publisher for that class: create it if it does not exist
        MessagePublisher publisher = getMessagePublisher(indicatorClass);

        // search existing subscriber for this reader
        // if it does not exist, create it
        MessageSubscriber subscriber = (MessageSubscriber) subscribers.get(reader);
        if (subscriber == null) {
            category.debug4("Creating new IndicatorSubscriber for " + indicatorClass.getName());
            subscriber = new MessageSubscriber(reader);
            // Redundant with the method lock but harmless; other access to the map is guarded by
            // this object, not the map.
            synchronized (subscribers) {
                subscribers.put(reader, subscriber);
            }
        }
        
        // add subscriber to publisher
        publisher.addSubscriber(subscriber);
        return subscriber;
	}
    
    /**
     * Add a new reader to the collection of readers to subscribe to 
     * all indicator modifications.
     * If the reader is already subscribed, return null.
     * Register the reader to all indicator publishers.
     * Synchronized.
     * @param reader The reader to add.
     */
    public synchronized PoolableConsumer addReader(IndicatorReader reader) {
        // check that the reader is not already registered for all snapshots
        if (readers.contains(reader)) {
            category.debug1("IndicatorReader already registered for all snapshots");
            return null;
        }

        // get the existing subscriber for this reader, or create one
        MessageSubscriber subscriber = (MessageSubscriber) subscribers.get(reader);
        if (subscriber == null) {
            category.debug4("Creating new IndicatorSubscriber");
            subscriber = new MessageSubscriber(reader);
            subscribers.put(reader, subscriber);
        }
        
        // add reader to global readers
        readers.add(reader);
        
        // add subscriber to all publishers
        Iterator iter = publishers.values().iterator();
        // Publishers are created only inside synchronized methods of this object, so this
        // iteration cannot race with a put.
        while (iter.hasNext()) {
            MessagePublisher publisher = (MessagePublisher) iter.next();
            publisher.addSubscriber(subscriber);
        }
        return subscriber;
    }

    /**
     * Holds a reference to the class constant, resolved lazily.
     */
    static Class publisherAccessClass;
    
    /**
     * Holds a reference to the class constant, resolved lazily.
     */
    static Class subscriberRegistrationClass;
    
    /** 
     * Load the class represented by the argument className.
     * Used to lazily initialize class constants.
     *
     * @param className     The name of the class we must load.
     *
     * @return Class    a class object.
     */ 
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) 
                    new NoClassDefFoundError().initCause(e);
        }
    }
}

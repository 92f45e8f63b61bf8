/*
 * Creates and caches event managers per entity type, and lets a static custom sink take over
 * publishing. getInstance lazily builds one root instance whose eventManagers table maps each
 * entity type to a child KQIEventManagerImpl. Each child opens JMS publisher and subscriber
 * connections only if no sink is set when it is constructed. Once setEventSink installs a sink,
 * fireEvent and flushEvents go to it and onMessage drops incoming messages. A sink set after a
 * child was built leaves that child's connections open.
 */
package com.caldazo.sm.kqims.om.kqi.events;

import com.caldazo.concurrent.Queue;
import com.caldazo.jms.JMSConnectionException;
import com.caldazo.jms.JMSPublisherConnection;
import com.caldazo.jms.JMSSubscriberConnection;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventManager;
import com.caldazo.om.events.ExtEventManagerFactory;
import com.caldazo.om.events.FlushableEventSink;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.events.JMSEventManagerImpl;

import java.util.Hashtable;
import java.util.Vector;

import javax.jms.Message;

public final class KQIEventManagerImpl extends JMSEventManagerImpl implements FlushableEventSink
{
    /**
     * Static, so one sink set through setEventSink redirects every instance at once; null means
     * events go through JMS.
     */
    private static FlushableEventSink customEventPublisher = null;
    /**
     * Root factory, built lazily by getInstance and returned to every caller afterwards.
     */
    private static ExtEventManagerFactory instance = null;

    protected KQIEventManagerImpl()
    {
        super();
        // Only this constructor creates the cache table; the entity-type constructors below do not
        // assign it.
        this.eventManagers = new Hashtable<String, EventManager>();
    }

    /**
     *Creates/gets the event manager connection for a particular entity
     *with both sender and receiver initialised
     */
    protected KQIEventManagerImpl(String entityType) throws OMIllegalStateException
    {
        this(entityType, true,true);
    }
    
    /**
     *Opens the JMS connections only when no customEventPublisher is set
     */
    protected KQIEventManagerImpl(String entityType, boolean initSender,
            boolean initReceiver) throws OMIllegalStateException
    {
        super();

        this.entity = entityType;
        this.listeners = new Vector<>();

        // With a sink already set, no connections and no batch queue are created here.
        if (customEventPublisher == null)
        {
            try
            {
                if (initSender)
                {
                    this.jmsPublisherConnection = new JMSPublisherConnection(
                            entityType);
                }
                if (initReceiver)
                {
                    this.jmsSubscriberConnection = new JMSSubscriberConnection(
                            entityType, null, this);
                }
                // Reached only after both requested connections have opened; a
                // JMSConnectionException skips it and is rethrown as OMIllegalStateException.
                this.batchQueue = new Queue();
            }
            catch (JMSConnectionException ex)
            {
                throw new OMIllegalStateException(ex.getMessage());
            }
        }

    }

    public final EventManager getEventManager(String entityType)
            throws OMIllegalStateException, OMIllegalArgumentException
    {
        return getEventManager(entityType, true, true);
    }

    public final EventManager getEventManager(String entityType,
            boolean initSender, boolean initReceiver)
            throws OMIllegalStateException, OMIllegalArgumentException
    {
        // The lookup uses only the entity type, so the init flags count only on first creation; a
        // later call with other flags gets the manager built earlier.
        EventManager em = (EventManager) eventManagers.get(entityType);
        if (null == em)
        {
            em = new KQIEventManagerImpl(entityType, initSender, initReceiver);
            eventManagers.put(entityType, em);
        }
        return em;
    }

    /**
     * Class object used as the lock in getInstance, loaded by name on first use.
     */
    static Class cachedClass;
    
    public static ExtEventManagerFactory getInstance()
    {
        if (instance == null)
        {
            Class clas;
            if (cachedClass != null)
            {
                clas = cachedClass;
            }
            else
            {
                cachedClass = loadClass("com.caldazo.sm.kqims.om.kqi.events.KQIEventManagerImpl");
                clas = cachedClass;
            }
            synchronized (clas)
            {
                // Second null test inside the lock, so two threads that both saw null outside it
                // still build only one root instance.
                if (instance == null)
                {
                    instance = new KQIEventManagerImpl();
                }
            }
        }
        return instance;
    }

    public void fireEvent(String eventType, Event events)
            throws OMIllegalStateException
    {
        if (customEventPublisher == null)
        {
            super.fireEvent(eventType, events);
        }
        else
        {
            try
            {
                customEventPublisher.fireEvent(eventType, events);
            }
            catch (OMIllegalArgumentException ex)
            {
                // An argument error from the sink is printed and not rethrown, so the caller of
                // fireEvent sees no failure for it.
                ex.printStackTrace();
            }
        }
    }

    public void flushEvents() throws OMIllegalStateException
    {
        // Without a sink there is nothing to flush here; JMS publishing is handled in the
        // superclass.
        if (customEventPublisher == null)
        {
            return;
        }
        customEventPublisher.flushEvents();
    }

    public static void setEventSink(FlushableEventSink eventEncoder)
    {
        customEventPublisher = eventEncoder;
    }
    
    /**
     * Handles an incoming message unless a customEventPublisher is set
     */
    public void onMessage(Message message)
    {
        if (customEventPublisher == null)
        {
            super.onMessage(message);
        }
    }

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked ClassNotFoundException into an Error and keeps it as the cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}

/*
 * Abstract event listener that, when constructed, looks up an event session by entity name and
 * subscribes itself once for each filter type the session reports. It then hands the resource
 * carried by each incoming event to addObject, removeObject or updateObject, chosen by the event
 * type string. The two maps are there for subclasses to use from those callbacks. A failure during
 * setup is logged as fatal and rethrown unchecked. A failure while handling an event is logged and
 * swallowed.
 */
package com.caldazo.slm.sla.common.spi.util.validation;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.rm.om.common.ResourceEntityValue;

import java.rmi.RemoteException;
import java.util.HashMap;

public abstract class RMEventListener<Resource, Data> implements EventListener
{
	protected HashMap<String, Data> direct = new HashMap<String, Data>();
	protected final HashMap<Integer, Data> reverse = new HashMap<Integer, Data>();
	protected final CTLogger trace = LoggingManager.getLogger(getClass());

	protected abstract void addObject(Resource object) throws OMException;

	protected abstract void removeObject(Resource object) throws OMException;

	protected abstract void updateObject(Resource object) throws OMException;

	private final EventSession session;
	private Subscription[] subscriptions;

	/**
	 * Package-private, so only subclasses in this package can call it.
	 */
	RMEventListener(String eventSessionEntity)
	{
        if (trace.isDebug4On())
            trace.debug1("Event session " + eventSessionEntity + " to be initialised");
		try
		{
			SessionLocator locator = SessionLocatorImpl.getSessionLocator();
			session = (EventSession) locator.lookupSession(eventSessionEntity, "Event", "DEFAULT");

			String[] filters = session.getFilterTypes();
			// One subscription per filter type, stored in the same order as the filter array.
			subscriptions = new Subscription[filters.length];

			for (int i = 0; i < filters.length; i++)
			{
				EventFilter filter = session.makeEventFilter(filters[i]);
				subscriptions[i] = session.subscribe(filter, this);
			}
		}
		catch (final Exception ex)
		{
			trace.fatal(ex);
			// The catch always throws, so the final session field is only ever used after the try
			// block assigned it; callers see a RuntimeException that wraps the lookup or subscribe
			// failure.
			throw new RuntimeException(ex);
		}

        if (trace.isDebug4On())
            trace.debug1("Event session " + eventSessionEntity + " is initialised");
	}

	/**
	 * Package boundaries need no handling here.
	 */
	public void endPackage()
	{
	}

	@SuppressWarnings("unchecked")
	public void event(Event evt) throws RemoteException
	{
		try
		{
			@SuppressWarnings("rawtypes")
			EntityValue entityValue = (EntityValue) evt.getEntityValue();
			// The entity value must be a ResourceEntityValue, or a ClassCastException is raised
			// and then logged below. The cast to Resource is unchecked because of erasure, so a
			// wrong resource type only fails inside the callback.
			Resource resource = (Resource) ((ResourceEntityValue) entityValue).getResource();

			// Event types other than Create, Delete and Update are ignored.
			if ("Create".equals(evt.getEventType()))
			{
				addObject(resource);
			}
			else if ("Delete".equals(evt.getEventType()))
			{
				removeObject(resource);
			}
			else if ("Update".equals(evt.getEventType()))
			{
				updateObject(resource);
			}
		}
		catch (Exception ex)
		{
			// Errors, including OMException from the callbacks, are logged and not rethrown, so
			// the event source never sees a failed delivery.
			trace.error(ex);
		}
	}

	public void startPackage()
	{
	}
}

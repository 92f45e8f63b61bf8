/*
 * Keeps subclass state in step with a remote object model and looks up entities through it. It can
 * subscribe to every filter type an event session offers, routing Create, Delete and Update events
 * to the subclass hooks. Entity lookups go through a management session that is fetched lazily and
 * reset to null after a stale reference or a failed query, so the next call locates it again.
 * Lookups and session resets are synchronized on the instance.
 */
package com.caldazo.slm.sla.common.spi.util.validation;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.sessions.ManagementSession;
import com.caldazo.om.support.discovery.SessionLocatorImpl;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class OMValidator extends ClauseValidator implements
		EventListener {

	protected ManagementSession managementSession;

	protected String managementSessionEntity;

	protected final HashMap cache = new HashMap(); 
	
	private EventSession session;

	/**
	 * Stays null when no event session was set up, and unsubscribe relies on that.
	 */
	private Subscription[] subscriptions;

	protected abstract void addObject(EntityValue entity) throws OMException;

	protected abstract void removeObject(EntityValue entity) throws OMException;

	protected abstract void updateObject(EntityValue entity) throws OMException;

	protected OMValidator(String eventSessionEntity,
			String managementSessionEntity) {
		this(eventSessionEntity, managementSessionEntity, false);
	}

	protected OMValidator(String eventSessionEntity,
			String managementSessionEntity, boolean initCache) {
		// Events are subscribed only when the caller asks for it or ServiceRewoker reports
		// caching. Otherwise session and subscriptions stay null and the hooks never fire.
		if (initCache || ServiceRewoker.getInstance().withCache()) {
			if (trace.isDebug4On()) {
				trace.debug4("Event session " + eventSessionEntity
						+ " to be initialised");
			}
			try {
                SessionLocator locator = SessionLocatorImpl.getSessionLocator();
				session = (EventSession) locator.lookupSession(eventSessionEntity,
						"Event",
						"DEFAULT");
				final String[] filters = session.getFilterTypes();
				subscriptions = new Subscription[filters.length];
                EventFilter filter;
				for (int i = 0; i < filters.length; i++) {
					filter = session.makeEventFilter(filters[i]);
					// Makes one subscription per reported filter type, each delivering to this
					// object's event method. Any failure aborts construction with a
					// RuntimeException.
					subscriptions[i] = session.subscribe(filter, this);
				}
			} catch (Exception ex) {
				trace.fatal(ex);
				throw new RuntimeException(ex);
			}
			if (trace.isDebug4On()) {
				trace.debug4("Event session " + eventSessionEntity
						+ " is initialised");
			}
		}
		// Registration happens whether or not events were subscribed.
		ServiceRewoker.getInstance().register(this);
		if (trace.isDebug4On()) {
			trace.debug4("Management session " + managementSessionEntity
					+ " to be initialised");
		}
		this.managementSessionEntity = managementSessionEntity;
		// A missing management session is only logged here. The field stays null, so the next
		// lookup tries again.
		try {
			getManagementSession();
		} catch (Exception ex) {
			trace.error(ex);
		}
	}

	/**
	 * Returns at once when a session is cached. When the locator yields null, it throws and leaves
	 * the field null.
	 */
	protected synchronized void getManagementSession()
			throws OMException {
		if (managementSession != null) {
			return;
		}
        SessionLocator locator = SessionLocatorImpl.getSessionLocator();
		managementSession = (ManagementSession) locator.lookupSession(
				managementSessionEntity, "Management",
				"DEFAULT");
		if (managementSession == null) {
			throw new OMException("No " + managementSessionEntity + " session was found");
		}
		if (trace.isDebug4On()) {
			trace.debug4("Management session " + managementSessionEntity
					+ " is initialised");
		}
	}

	protected synchronized EntityValue getEntity(EntityKey entityKey) throws OMException {
		getManagementSession();
		// An OMIllegalStateException drops the cached session and the lookup is retried once. A
		// second failure propagates to the caller.
		try {
			return managementSession.getEntityValueByKey(entityKey, null);
		} catch (OMIllegalStateException oisex) {
			trace.debug1("Stale RMI reference, retrying");
			managementSession = null;
		}
		getManagementSession();
		return managementSession.getEntityValueByKey(entityKey, null);
	}

	protected synchronized ArrayList getEntities(QueryValue query)
			throws OMException, RemoteException {
		ArrayList ret = new ArrayList();
		EntityValueIterator it = null;
		try {
			if (managementSession == null) {
				getManagementSession();
			}
			try {
				it = managementSession.queryEntityValues(query, null);
			} catch (OMIllegalStateException oisex) {
				trace.debug1("Stale RMI reference, retrying");
				managementSession = null;
				getManagementSession();
				it = managementSession.queryEntityValues(query, null);
			}
			for (;;) {
				// Reads in batches of up to 512 until an empty batch arrives. For example, 1100
				// results come as 512, 512 and 76, then an empty batch.
				EntityValue[] mv = it.getNext(512);
				if (mv.length == 0) {
					break;
				}
				ret.ensureCapacity(ret.size() + mv.length);
				for (int i = 0; i < mv.length; i++) {
					ret.add(mv[i]);
				}
			}
		} catch (OMException ex) {
			trace.error(ex);
			// Clearing the session makes the next call locate a fresh one before the error is
			// rethrown.
			managementSession = null;
			throw ex;
		} catch (RemoteException ex) {
			trace.error(ex);
			managementSession = null;
			throw ex;
		} finally {
			if (it != null) {
				try {
					// Exceptions from release are swallowed so they cannot replace the result or
					// the exception already thrown.
					it.release();
				} catch (Exception ex) {
				}
			}
		}
		return ret;
	}

	protected EntityValue getEntity(QueryValue query) throws OMException,
			RemoteException {
		ArrayList ret = getEntities(query);
		// No match gives null, one match gives that entity, and more than one throws with the
		// count in the message.
		switch (ret.size()) {
		case 0:
			return null;

		case 1:
			return (EntityValue) ret.get(0);

		default:
			throw new RuntimeException("Request for " + managementSessionEntity
					+ " returns " + ret.size() + " values");
		}
	}

	/**
	 * Does nothing when no subscriptions were made. Otherwise it cancels each one on the event
	 * session.
	 */
	private void unsubscribe() throws OMException {
		if (subscriptions == null) {
			return;
		}
		for (int i = 0; i < subscriptions.length; i++) {
			session.unsubscribe(subscriptions[i]);
		}
	}

	/**
	 * Event types other than the three named ones are ignored. Hook exceptions are logged and not
	 * rethrown.
	 */
	public void event(Event evt) throws RemoteException {
		try {
			if ("Create".equals(evt.getEventType())) {
				addObject(evt.getEntityValue());
			} else if ("Delete".equals(evt.getEventType())) {
				removeObject(evt.getEntityValue());
			} else if ("Update".equals(evt.getEventType())) {
				updateObject(evt.getEntityValue());
			}
		} catch (Exception ex) {
			trace.error(ex);
		}
	}

	/**
	 * Empty here, so subclasses may override it.
	 */
	public void startPackage() {
	}

	public void endPackage() {
	}
}

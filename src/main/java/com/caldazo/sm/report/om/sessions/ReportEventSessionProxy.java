package com.caldazo.sm.report.om.sessions;

import com.caldazo.om.events.EventDemultiplexor;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.events.CreateEventFilterImpl;
import com.caldazo.om.support.events.DeleteEventFilterImpl;
import com.caldazo.om.support.events.EventDemultiplexorImpl;
import com.caldazo.om.support.events.UpdateEventFilterImpl;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;

/**
 * Client-side event session. Filter creation and subscription are handled locally through the
 * demultiplexor; the remote servant is consulted only for the server DN.
 */
public class ReportEventSessionProxy implements ReportEventSession {

	private static final long serialVersionUID = 6802761350563246195L;

	/**
	 * Remote object
	 */
	protected ReportEventSessionRemote servant;
	/**
	 * DN of the server the servant runs on, cached after the first lookup.
	 */
	protected String serverDN;
	/**
	 * Demultiplexor that handles the subscriptions of this session.
	 */
	protected EventDemultiplexor demultiplexor;
	/**
	 * Supported event filter types.
	 */
	protected String[] eventFilters;
	
	/**
	 * Event filters keyed by filter type.
	 */
	protected Map eventFilterMap;

	/**
	 * 
	 * @param servant
	 */
	public ReportEventSessionProxy(ReportEventSessionRemote servant) {
		// All fields are cleared first, so servant is null when a null servant is passed, and
		// every later call that needs it throws OMIllegalStateException.
		this.servant = null;
		this.serverDN = null;
		this.demultiplexor = null;
		this.eventFilters = null;
		this.eventFilterMap = null;
		
		this.servant = servant;
		this.initialise();
	}
	
	/**
	 * Filter types and the filter map must stay in step: makeEventFilter accepts only keys put
	 * here, "Create", "Delete" and "Update".
	 */
	protected void initialise() {
		this.eventFilters = new String[3];
		this.eventFilterMap = new Hashtable();
		
		/* Event Filter 1 : Create */
		this.eventFilters[0] = "Create";
		this.eventFilterMap.put(this.eventFilters[0], new CreateEventFilterImpl());
		/* Event Filter 2 : Delete */
		this.eventFilters[1] = "Delete";
		this.eventFilterMap.put(this.eventFilters[1], new DeleteEventFilterImpl());	
		/* Event Filter 3 : Update */
		this.eventFilters[2] = "Update";
		this.eventFilterMap.put(this.eventFilters[2], new UpdateEventFilterImpl());		
	}
	
	/**
	 * Get the DN of the server that the proxy delegates to.
	 * 
	 * @return the server DN
	 * @throws OMIllegalStateException
	 *             if failed to get the server DN of the object that handles the
	 *             request
	 */
	public String getServerDN() throws OMIllegalStateException {
		if (null == this.servant) {
			throw new OMIllegalStateException("The Report Event Session Proxy has failed to initialise.");
		}
		// The DN is fetched remotely once and then cached, so later calls make no remote round
		// trip.
		if (null == this.serverDN) {
			try {
				this.serverDN = this.servant.getServerDN();
			} catch (RemoteException re) {
				throw new OMIllegalStateException("Failed to execute request" + " due to: " + re.getMessage());
			}
		}
		return this.serverDN;
	}
	
	public String getSessionType() throws OMIllegalStateException {
		return "Event";
	}

	public String getEntityType() throws OMIllegalStateException {
		return ENTITYTYPE;
	}

	public boolean isIdentical(Session session) throws OMIllegalArgumentException, OMIllegalStateException {
		/* Check to ensure that a valid session has been supplied */
		if (null == session) {
			throw new OMIllegalArgumentException("A valid Session must be supplied.");
		}
		boolean identical = false;
		try {
			// Sessions match only when session type, entity type and server DN are all equal; any
			// exception while comparing, such as a remote failure, counts as not identical.
			if ((session.getSessionType().equals(this.getSessionType())) && (session.getEntityType().equals(this.getEntityType())) && (session.getServerDN().equals(this.getServerDN()))) {
				identical = true;
			}
		} catch (Exception e) {
			identical = false;
		}
		return identical;
	}
		
	public String[] getFilterTypes() throws OMIllegalStateException {
		// Returns the internal array itself, so changes by the caller alter what this session
		// reports.
		return this.eventFilters;
	}

	public EventFilter makeEventFilter(String type) throws OMIllegalStateException, OMIllegalArgumentException {

		// Each filter instance is created once and the same object is returned on every request
		// for that type.
		EventFilter filter = (EventFilter) this.eventFilterMap.get(type);
		if (null == filter) {
			throw new OMIllegalArgumentException("The Report Event Session failed to recognise the request event Filter: " + type);
		}

		return filter;
	}

	public Subscription subscribe(EventFilter filter, EventListener listener) throws OMIllegalStateException, OMIllegalArgumentException {

		if (null == this.servant) {
			throw new OMIllegalStateException("The Report Event Session Proxy has failed to initialise.");
		}
		/* Check if the local demultiplexor has been created. */
		if (null == this.demultiplexor) {
			// The demultiplexor is created lazily on first subscribe or unsubscribe, and this
			// proxy is passed in as its session.
			this.demultiplexor = EventDemultiplexorImpl.getEventDemultiplexor(this);
		}

		try {
			return this.demultiplexor.subscribe(filter, listener);
		} catch (RemoteException re) {
			throw new OMIllegalStateException("Failed to execute request" + " due to: " + re.getMessage());
		}

	}

	public void unsubscribe(Subscription subscription) throws OMIllegalStateException, OMIllegalArgumentException {

		if (null == this.servant) {
			throw new OMIllegalStateException("The Report Event Session Proxy has failed to initialise.");
		}

		/* Check if the local demultiplexor has been created. */
		if (null == this.demultiplexor) {
			this.demultiplexor = EventDemultiplexorImpl.getEventDemultiplexor(this);
		}

		try {
			this.demultiplexor.unsubscribe(subscription);
		} catch (RemoteException re) {
			throw new OMIllegalStateException("Failed to execute request" + " due to: " + re.getMessage());
		}
	}
}

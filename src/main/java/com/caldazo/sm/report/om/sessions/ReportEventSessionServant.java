/*
 * RMI servant for the report event session, exported through UnicastRemoteObject when it is
 * constructed. Clients get a ReportEventSessionProxy from makeProxy. The proxy asks the servant
 * directly only for the server DN and keeps the filter types and filter objects in its own map.
 * The servant reports the session type "Event" and the entity type "Report", which are the same
 * values the proxy returns.
 */
package com.caldazo.sm.report.om.sessions;

import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class ReportEventSessionServant extends UnicastRemoteObject implements ReportEventSessionRemote {

	private static final long serialVersionUID = -7303232027549579393L;

	/**
	 * The superclass constructor exports this object for remote calls before initialise runs; a
	 * RemoteException here means the export failed.
	 */
	public ReportEventSessionServant() throws RemoteException, OMIllegalStateException {
		super();
		this.initialise();
	}
	
	/**
	 * Because the constructor calls this, a subclass override runs before that subclass's own
	 * field initialisers.
	 */
	protected void initialise() throws OMIllegalStateException, RemoteException {
	}
	
	public String getServerDN() throws RemoteException, OMIllegalStateException {
		// The proxy caches this value after its first successful call.
		return ServerDN.getServerDN();
	}

	public Session makeProxy() throws RemoteException, OMIllegalStateException {
		// The proxy holds this servant as its remote reference; when the proxy is sent over RMI,
		// the exported servant is replaced by its stub.
		return new ReportEventSessionProxy(this);
	}

	public String getSessionType() throws OMIllegalStateException, RemoteException {
		return "Event";
	}
	
	public String getEntityType() throws OMIllegalStateException, RemoteException {
		return ReportEventSession.ENTITYTYPE;
	}

	/**
	 * Compare this session to a second session. This method is only valid
	 * on the proxy.
	 * 
	 * @param session
	 *            the second session
	 * @return never returns normally
	 * @throws OMIllegalStateException
	 *             always.
	 */
	public boolean isIdentical(Session session) throws RemoteException, OMIllegalArgumentException, OMIllegalStateException {
		throw new OMIllegalStateException("Method only valid on the Report Event Session proxy");
	}

	public void release() throws RemoteException {
	}

	public void ping() throws RemoteException {
	}

	public String[] getFilterTypes() throws OMIllegalStateException, RemoteException {
		return null;
	}

	public EventFilter makeEventFilter(String type) throws RemoteException, OMIllegalArgumentException {
		return null;
	}

	public Subscription subscribe(EventFilter filter, EventListener listener) throws OMIllegalStateException, OMIllegalArgumentException, RemoteException {
		return null;
	}

	public void unsubscribe(Subscription subscription) throws OMIllegalStateException, OMIllegalArgumentException, RemoteException {
	}
}

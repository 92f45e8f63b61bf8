/*
 * Holds the session and entity type strings for an object exported over RMI, and answers identity
 * and liveness queries about it. The constructor checks both strings before storing them, so the
 * getters and isIdentical can rely on them being non-empty. isIdentical compares another Session
 * with this object's own values, including the server distinguished name read from ServerDN, and
 * ping only writes a debug trace.
 */
package com.caldazo.sm.historical.drilldown.om;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Base class for RMI session servers.
 */
public class GenericSessionServer extends UnicastRemoteObject 
{

	protected String sessionType = null;
	protected String entityType = null;

	public GenericSessionServer(String sessionType, String entityType) throws RemoteException
	{
		// The UnicastRemoteObject constructor exports this object for remote calls, which is why
		// construction can throw RemoteException.
		super();
		// A null or empty session type is rejected, with the logger's error text used as the
		// exception message.
		if (sessionType == null || sessionType.length() == 0)
		{
			throw new IllegalArgumentException(getTraceAccess().error(4));
		}
		this.sessionType = sessionType;

		if (entityType == null || entityType.length() == 0)
		{
			throw new IllegalArgumentException(getTraceAccess().error(5));
		}
		this.entityType = entityType;
	}

	/**
	 * Creates the session proxy; this base implementation returns null.
	 */
	public Session makeProxy()
	throws RemoteException, OMIllegalStateException
	{ 
		return null; 
	} 

	/** Returns server distinguished name. */
	public String getServerDN()
	throws RemoteException, OMIllegalStateException
	{
		return ServerDN.getServerDN();
	}

	/** Returns session type. */
	public String getSessionType()
	throws OMIllegalStateException, RemoteException
	{
		return sessionType;
	}

	/** Returns entity type. */
	public String getEntityType()
	throws OMIllegalStateException, RemoteException
	{
		return entityType;
	}

	/**
	 * Returns true if two session interfaces references to the same
	 * session object, false otherwise.
	 */
	public boolean isIdentical(Session otherSession)
	throws RemoteException, OMIllegalArgumentException, OMIllegalStateException
	{
		if (otherSession == null) return false;
		try 
		{
			// All three values must match; any exception from the other session, including a
			// NullPointerException when it returns a null type or DN, makes the result false
			// instead of propagating.
			return otherSession.getSessionType().equals(sessionType)
			&& otherSession.getEntityType().equals(entityType)
			&& otherSession.getServerDN().equals(getServerDN());
		} 
		catch (Exception e) 
		{
			return false;
		}
	}

	public void release() throws RemoteException
	{
		// nothing to do
	}

	public void ping() throws RemoteException
	{
		CTLogger trace = getTraceAccess();
		// The message is built only when level-4 debug is enabled, so a ping otherwise costs just
		// the level check.
		if (trace.isDebug4On()) {
			StringBuffer traceBuffer = new StringBuffer();
			traceBuffer.append(entityType);
			traceBuffer.append(" was pinged");
			trace.debug4(traceBuffer.toString());
		}
	}

	protected CTLogger getTraceAccess()
	{
		// The logger is looked up by getClass(), so subclasses log under their own class.
		return LoggingManager.getLogger(getClass());
	}
}

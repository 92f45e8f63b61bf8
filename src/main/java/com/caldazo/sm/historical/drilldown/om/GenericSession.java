/*
 * Local counterpart of the RMI session server. The constructor validates and stores the session
 * and entity types, and the getters return them. isIdentical treats another Session as the same
 * one when its session type, entity type and server distinguished name all equal this object's
 * values.
 */
package com.caldazo.sm.historical.drilldown.om;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;

public class GenericSession implements Session 
{
	protected String sessionType = null;
	protected String entityType = null;

	public GenericSession(String sessionType, String entityType) 
	{
		// Null and empty types fail fast, with the logger's error text as message, so the equals
		// calls in isIdentical never run against a null field of this object.
		if (sessionType == null || sessionType.length() == 0)
		{
			CTLogger trace = getTraceAccess();
			throw new IllegalArgumentException(trace.error(1));
		}
		this.sessionType = sessionType;

		if (entityType == null || entityType.length() == 0)
		{
			CTLogger trace = getTraceAccess();
			throw new IllegalArgumentException(trace.error(2));
		}
		this.entityType = entityType;
	}

	/** Returns server distinguished name. */
	public String getServerDN()
	throws OMIllegalStateException
	{
		return ServerDN.getServerDN();
	}

	/** Returns session type. */
	public String getSessionType()
	throws OMIllegalStateException
	{
		return sessionType;
	}

	/** Returns entity type. */
	public String getEntityType()
	throws OMIllegalStateException
	{
		return entityType;
	}

	/**
	 * Returns true if two session interfaces references to the same
	 * session object, false otherwise.
	 */
	public boolean isIdentical(Session otherSession)
	throws OMIllegalArgumentException, OMIllegalStateException
	{
		if (otherSession == null) 
		{
			return false;
		}
		try 
		{
			// Any exception from the other session's getters, or a null value they return, yields
			// false rather than an error.
			return otherSession.getSessionType().equals(sessionType)
			&& otherSession.getEntityType().equals(entityType)
			&& otherSession.getServerDN().equals(getServerDN());
		} 
		catch (Exception e) 
		{
			return false;
		}
	}

	protected CTLogger getTraceAccess()
	{
		return LoggingManager.getLogger(getClass());
	}


}

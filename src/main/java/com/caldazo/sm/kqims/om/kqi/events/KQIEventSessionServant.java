/*
 * Server-side KQI event session, registered with GenericEventServer under the type name "KQI".
 * makeProxy wraps this servant in a KQIEventSessionProxyImpl, which is the session handed back to
 * clients.
 */
package com.caldazo.sm.kqims.om.kqi.events;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.sessions.GenericEventServer;

import java.rmi.RemoteException;

public class KQIEventSessionServant extends GenericEventServer implements KQIEventSessionRemote
{

	public KQIEventSessionServant() throws RemoteException
	{
		super("KQI");
	}

	public Session makeProxy() throws RemoteException,
			OMIllegalStateException
	{
		Session newSession = null;
		try
		{
			newSession = new KQIEventSessionProxyImpl(this);
		}
		catch (Exception exception)
		{
			// Any failure while building the proxy becomes a RemoteException that carries only its
			// message.
			throw new RemoteException(exception.getMessage());
		}
		return newSession;
	}

	protected CTLogger getTraceAccess()
	{
		return LoggingManager.getLogger(this.getClass());
	}
}

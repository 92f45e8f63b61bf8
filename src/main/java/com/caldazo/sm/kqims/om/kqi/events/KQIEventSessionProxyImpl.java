/*
 * Client-side KQI event session that wraps a KQIEventSessionRemote in GenericEventProxy under the
 * fixed type name "KQI". It logs through a logger named after its runtime class.
 */
package com.caldazo.sm.kqims.om.kqi.events;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.support.sessions.GenericEventProxy;

public class KQIEventSessionProxyImpl extends GenericEventProxy implements KQIEventSession
{

	public KQIEventSessionProxyImpl(KQIEventSessionRemote session)
			throws OMIllegalArgumentException
	{
		super("KQI", session);
	}

	protected CTLogger getTraceAccess()
	{
		return LoggingManager.getLogger(this.getClass());
	}
}

/*
 * Wraps a KQIManagementSessionRemote so callers use KQIManagementSession without declaring
 * RemoteException. changeCachedAttributesValues forwards to the inherited servant, and the other
 * overrides supply the query types, value factory and logger.
 */
package com.caldazo.sm.kqims.om.kqi.mgmt;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.support.common.CombinedValueFactory;
import com.caldazo.om.support.sessions.AbstractManagementProxy;
import com.caldazo.sm.kqims.om.kqi.KQIFactory;
import com.caldazo.sm.kqims.om.kqi.query.QueryAllForServerDN;

import java.rmi.RemoteException;

/**
 * Implementation for KQI Management Session .
 *
 *
 */
public class KQIManagementSessionProxyImpl extends AbstractManagementProxy implements KQIManagementSession {

    /**
     * Constructor.
     * @param session
     */
    public KQIManagementSessionProxyImpl( KQIManagementSessionRemote session ) {
        super("KQI", session);
    }

    @Override
    public void changeCachedAttributesValues(EntityValue modifiedValues)
            throws OMIllegalStateException,
                   OMIllegalArgumentException,
                   UpdateException,
                   ObjectNotFoundException,
                   com.caldazo.om.exceptions.UnsupportedOperationException {
        // The cast assumes servant is the KQIManagementSessionRemote given to the constructor.
        try {
            ((KQIManagementSessionRemote) servant).changeCachedAttributesValues(modifiedValues);
        } catch ( RemoteException e ) {
            // Only the message text is carried over; the RemoteException itself is not attached as
            // a cause.
            throw new OMIllegalStateException(e.getMessage());
        }
    }

    @Override
    public String[] getQueryTypes() throws OMIllegalStateException {
        // A new one-element array is built on each call, so callers may change it freely.
        String[] queries = { QueryAllForServerDN.QUERYTYPE };
        return queries;
    }

    @Override
    protected CombinedValueFactory getCombinedValueFactory() {
        // Each call creates a separate KQIFactory instance.
        return new KQIFactory();
    }

    @Override
    protected CTLogger getTraceAccess() {
        // The logger is looked up by runtime class, so a subclass logs under its own name.
        return LoggingManager.getLogger(getClass());
    }
}

/*
 * Client-side session for GI management that delegates to a remote servant. getGIList forwards the
 * call and turns a remote failure into a logged null result. getServerDN fetches the server name
 * once and caches it for later calls.
 */
package com.caldazo.sm.rm.dom.gi.session;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.SessionRemote;
import com.caldazo.sm.rm.om.sessions.GenericSession;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Class <code>GIManagementSessionProxy</code>.
 */
public class GIManagementSessionProxy extends GenericSession implements GIManagementSession
{
	static final long serialVersionUID = -8275545761132109466L;

    /**
     * Filled lazily by getServerDN and kept afterwards. It stays null until the first successful
     * remote fetch.
     */
    protected String serverDN = null;

    /**
     * Declared as SessionRemote but only ever set from the constructor's GIManagementSessionRemote
     * argument, which is why getGIList can cast it.
     */
    protected SessionRemote servant = null;

    /**
     * @method GIManagementSessionProxy.GIManagementSessionProxy
     * @param <code>GIManagementSessionRemote</code> servant
     *
     * @exception <code>IllegalArgument</code>
     */
    public GIManagementSessionProxy(GIManagementSessionRemote servant)
    {
        // Passes the same two type labels the server class uses for itself.
        super("Management", "GI");

        // A null servant is rejected at once. Otherwise every later call would fail on the null
        // reference.
        if(servant == null)
        {
        	CTLogger traceAccess = super.getTraceAccess();
            Object[] objs = new Object[1];
            objs[0] = "GI";
            // The exception message comes from the logger's message code, with "GI" as its single
            // argument.
            throw new IllegalArgumentException(traceAccess.error(138, objs));
        }

        this.servant = servant;
    }

    public List getGIList()
    {
        try
        {
            // The cast holds only while servant stays the GIManagementSessionRemote given to the
            // constructor, since the field is protected.
            return ((GIManagementSessionRemote) servant).getGIList();
        }
        catch(RemoteException e)
        {
            // The RemoteException is only logged. The caller gets null, so it cannot tell a failed
            // call from a null result.
            CTLogger traceAccess = super.getTraceAccess();
            traceAccess.error(e);
        }

        return null;
    }

    /**
     * Session implementation
     *
     * @method Session.getServerDN
     * @return java.lang.String server distinguish name
     *
     * @exception <code>OMIllegalState</code>
     */
    public String getServerDN() throws OMIllegalStateException
    {
        // Only a successful fetch is cached. After a failure the field stays null, so the next
        // call tries the remote server again.
        if(this.serverDN == null)
        {
            try
            {
                this.serverDN = servant.getServerDN();
            }
            catch(RemoteException e)
            {
                // Only the message of the remote exception is kept; its cause is not attached.
                throw new OMIllegalStateException(e.getMessage());
            }
        }

        return this.serverDN;
    }
}

package com.caldazo.sm.rm.dom.gi.session;

import com.caldazo.om.sessions.SessionRemote;

import java.rmi.RemoteException;
import java.util.List;

public interface GIManagementSessionRemote extends SessionRemote
{
    /**
     * Session implementation
     *
     * @method GIManagementSessionRemote.getGIList
     * @return <code>java.util.List</code> list of distinct GI values
     *
     */
    List getGIList() throws RemoteException;
}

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
 * This class is to be extended by actual session implementations on the server-side of a
 * session pair. This class offers a bit more control over the session, offering access to
 * auxiliary session-related information. The client must obtain the skeleton through a call to
 * getSession() on the corresponding instance of GenericSessionFactory. This class
 * should be registered with the RMI-Bus, which will create a stub instance, which can be
 * passed to the client for communication purpuses. The client can at this point create a proxy
 * object which implements the variant of Session that's appropriate for this session instance.
 */
public class GenericSessionServer
        extends UnicastRemoteObject
{
    /** The sessionType of this session */
    protected String sessionType = null;

    /** The entityType of this session */
    protected String entityType = null;

    /**
     * Constructor.
     *
     * @param sessionType the sessionType of this session
     * @param entityType the entityType of this session
     *
     * @exception RemoteException on errors during exporting or remote invocation.
     * @exception IllegalArgumentException if a parameter is null or length
     * of a parameter is zero.
     */
    public GenericSessionServer(
                                String sessionType,
                                String entityType) throws RemoteException
    {
        // Both types are required. A null or empty value is rejected before the object is usable,
        // and the message comes from logger error codes.
        if ((sessionType == null) || sessionType.length() == 0)
        {
            throw new IllegalArgumentException(
                    getTraceAccess().error(4));
        }

        this.sessionType = sessionType;
        if ((entityType == null) || entityType.length() == 0)
        {
            throw new IllegalArgumentException(
                    getTraceAccess().error(5));
        }

        this.entityType = entityType;
    }

    /**
     * Not used; always returns null.
     */
    public Session makeProxy() throws
                               RemoteException,
                               OMIllegalStateException
    {
        return null;
    }

    /**
     * This method implements {@link Session#getServerDN()}.
     *
     * @return the distinguished name of the instance exporting this session.
     *
     * @exception RemoteException on remote invocation errors
     */
    public String getServerDN() throws
                                RemoteException,
                                OMIllegalStateException
    {
        // ServerDN is looked up statically, so every session in the same process reports the same
        // name.
        return ServerDN.getServerDN();
    }

    /**
     * This method implements {@link Session#getSessionType()}.
     *
     * @return the sessionType of this session.
     *
     * @exception RemoteException on remote invocation errors
     */
    public String getSessionType() throws
                                   OMIllegalStateException,
                                   RemoteException
    {
        return sessionType;
    }

    /**
     * This method implements {@link Session#getEntityType()}.
     *
     * @return the entityType of this session.
     *
     * @exception RemoteException on remote invocation errors
     */
    public String getEntityType() throws
                                  OMIllegalStateException,
                                  RemoteException
    {
        return entityType;
    }

    /**
     * This method implements {@link Session#isIdentical}.
     *
     * @return indication if the specified session is identical with this session;
     * false if session is null or the comparison fails.
     *
     * @exception RemoteException on remote invocation errors.
     */
    public boolean isIdentical(Session session) throws
                                                RemoteException,
                                                OMIllegalArgumentException,
                                                OMIllegalStateException
    {
        if (session == null)
        {
            return false;
        }
        try
        {
            // Sessions are identical only when the session type, entity type and exporting server
            // all match. Any exception, such as a remote failure or a null field on the other
            // session, yields false instead of propagating.
            return session.getSessionType().equals(sessionType) &&
                    session.getEntityType().equals(entityType) &&
                    session.getServerDN().equals(getServerDN());
        }
        catch (Exception exception)
        {
            return false;
        }
    }

    /**
     * This method implements {@link Session#release()}.
     * It should be called by the proxy object when the
     * time comes to tear down this session.
     *
     * @exception RemoteException on remote invocation errors.
     */
    public void release() throws RemoteException
    {

    }

    /**
     * This method only writes a debug trace and can be used by onLoss()/onFailed() to check
     * the liveness of the server.
     */
    public void ping() throws RemoteException
    {
        // The guard avoids building the message when debug level 4 is off.
        if (getTraceAccess().isDebug4On())
        {
            getTraceAccess().debug4(entityType +
                    " was pinged");
        }
    }

    /**
     * Returns trace access for this session, to be used by classes deriving
     * from this class.
     */
    protected CTLogger getTraceAccess()
    {
        // The logger is keyed by the runtime class, so subclasses log under their own name.
        return LoggingManager.getLogger(getClass());
    }
}

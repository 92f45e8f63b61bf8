package com.caldazo.service.registrar;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.caldazo.service.OMException;
import com.caldazo.service.spi.registrar.SessionLocator;
import com.caldazo.service.spi.registrar.SessionRegistry;
import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.session.SessionRemote;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Locale;

/**
 * Publishes the remote sessions in the RMI registry under <code>service:&lt;urn&gt;/&lt;dn&gt;</code>
 * and hands clients the proxy of the session they look up. The server DN is not case sensitive
 * ("default" and "DEFAULT" name the same server). The RMI registry is the one the object model
 * sessions use ({@link SessionRegistryImpl#getRegistry(boolean)}).
 */
public final class SessionRegistrar implements SessionRegistry, SessionLocator {

    private static final CTLogger LOGGER = LoggingManager.getLogger(SessionRegistrar.class);

    private static final SessionRegistrar INSTANCE = new SessionRegistrar();

    private SessionRegistrar() {
    }

    public static SessionRegistrar getSessionRegistrar() {
        return INSTANCE;
    }

    /**
     * Binds the session under its URN and server DN, replacing a binding left by an earlier run.
     */
    public void registerSession(SessionRemote session) throws OMException {
        if (session == null) {
            throw new OMException("No session to register");
        }
        String name = null;
        try {
            name = bindingName(session.getSessionURN(), session.getServerDN());
            // Binds the remote reference rather than the object. An unexported session fails here
            // with a RemoteException and is reported as not registered.
            Remote stub = UnicastRemoteObject.toStub(session);
            // rebind replaces whatever binding the name already has.
            SessionRegistryImpl.getRegistry(true).rebind(name, stub);
            if (LOGGER.isDebug1On()) {
                LOGGER.debug1("Registered session " + name);
            }
        } catch (RemoteException e) {
            throw new OMException("Unable to register session " + name, e);
        }
    }

    /**
     * Unbinds the session while its name still names it (a server started since under the same
     * name keeps its binding); the session stays exported until it is released.
     */
    public void unregisterSession(SessionRemote session) throws OMException {
        if (session == null) {
            throw new OMException("No session to unregister");
        }
        String name = null;
        try {
            name = bindingName(session.getSessionURN(), session.getServerDN());
            Registry registry = SessionRegistryImpl.getRegistry(false);
            // Stubs compare by remote reference, so a binding made by another session under the
            // same name stays. An empty name throws NotBoundException.
            if (registry.lookup(name).equals(UnicastRemoteObject.toStub(session))) {
                registry.unbind(name);
            }
            if (LOGGER.isDebug1On()) {
                LOGGER.debug1("Unregistered session " + name);
            }
        } catch (NotBoundException e) {
            throw new OMException("Session " + name + " is not registered", e);
        } catch (RemoteException e) {
            throw new OMException("Unable to unregister session " + name, e);
        }
    }

    /**
     * @return the proxy made by the session registered under this URN and server DN
     */
    public Session lookupSession(String sessionURN, String serverDN) throws OMException {
        String name = bindingName(sessionURN, serverDN);
        try {
            Registry registry = SessionRegistryImpl.getRegistry(false);
            SessionRemote remote = (SessionRemote) registry.lookup(name);
            // The proxy is made on the session's side and comes back serialized to this caller.
            Session session = remote.makeProxy();
            if (session == null) {
                throw new OMException("Session " + name + " gave no proxy");
            }
            return session;
        } catch (NotBoundException e) {
            throw new OMException("Session " + name + " is not registered", e);
        } catch (RemoteException e) {
            throw new OMException("Unable to reach session " + name, e);
        }
    }

    private static String bindingName(String sessionURN, String serverDN) throws OMException {
        if (sessionURN == null || serverDN == null) {
            throw new OMException("A session needs a URN and a server DN: " + sessionURN + "/" + serverDN);
        }
        // The DN is lower-cased, so URN "om" with DN "DEFAULT" gives "service:om/default", the
        // same name as DN "default".
        return "service:" + sessionURN + "/" + serverDN.toLowerCase(Locale.ENGLISH);
    }
}

package com.caldazo.service.session;

import com.caldazo.jaas.GenericSecurityContext;
import com.caldazo.jaas.spi.CaldazoPrincipal;
import com.caldazo.jaas.spi.RoleCredential;
import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.session.SessionLocal;
import com.caldazo.service.spi.session.SessionRemote;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the session proxies: made by the remote session, sent to the client, and forwarding
 * the client's calls to the remote session with the client's security context.
 */
public abstract class GenericSessionLocal implements SessionLocal {

    private static final long serialVersionUID = 4386312005786553719L;

    /**
     * The remote session the calls go to.
     */
    protected SessionRemote session;

    private final String sessionURN;

    protected GenericSessionLocal(String sessionURN, SessionRemote session) throws OMIllegalArgumentException {
        if (sessionURN == null || sessionURN.length() == 0) {
            throw new OMIllegalArgumentException("A session proxy needs a session URN");
        }
        if (session == null) {
            throw new OMIllegalArgumentException("A session proxy needs a remote session");
        }
        this.sessionURN = sessionURN;
        this.session = session;
    }

    /**
     * An unreachable session gives false instead of an exception.
     */
    public boolean ping() {
        try {
            session.ping();
            return true;
        } catch (RemoteException e) {
            if (getLogger().isDebug1On()) {
                getLogger().debug1("Session " + sessionURN + " does not answer: " + e);
            }
            return false;
        }
    }

    public boolean isIdentical(Session other) {
        // True only when both proxies reach the same remote session, compared by remote reference.
        return (other instanceof GenericSessionLocal) && session.equals(((GenericSessionLocal) other).session);
    }

    /**
     * @return the caller's principal and roles, in a form that can be sent to the remote session
     */
    protected SecurityContext getSecurityContext() {
        // Built on every call, so it reflects the caller at call time.
        return new CallerSecurityContext(new GenericSecurityContext());
    }

    /**
     * Looked up on each call, so no logger is held among the proxy's serialized fields.
     */
    protected CTLogger getLogger() {
        return LoggingManager.getLogger(getClass());
    }

    protected CTLogger getLogger(Object source) {
        return LoggingManager.getLogger(source.getClass());
    }

    /**
     * A copy of the caller's security context that travels with the calls; the principal and
     * roles that cannot be serialized are left out.
     */
    private static final class CallerSecurityContext implements SecurityContext, Serializable {

        private static final long serialVersionUID = -2790287718386213806L;

        private final CaldazoPrincipal principal;

        private final RoleCredential[] roles;

        CallerSecurityContext(SecurityContext context) {
            CaldazoPrincipal p = context.getPrincipal();
            // A principal that cannot be serialized becomes null, and the remote session then sees
            // no principal.
            principal = (p instanceof Serializable) ? p : null;
            List<RoleCredential> kept = new ArrayList<RoleCredential>();
            RoleCredential[] all = context.getRoles();
            // A null roles array gives an empty array, never null.
            for (int i = 0; all != null && i < all.length; i++) {
                if (all[i] instanceof Serializable) {
                    kept.add(all[i]);
                }
            }
            roles = kept.toArray(new RoleCredential[kept.size()]);
        }

        public CaldazoPrincipal getPrincipal() {
            return principal;
        }

        public RoleCredential[] getRoles() {
            return roles;
        }
    }
}

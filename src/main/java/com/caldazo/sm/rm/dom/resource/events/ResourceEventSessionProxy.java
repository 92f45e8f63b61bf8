package com.caldazo.sm.rm.dom.resource.events;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.sm.rm.om.sessions.GenericEventProxy;

/**
 * Proxy de la Sesión Observable de Eventos para Recursos
 */
public class ResourceEventSessionProxy extends GenericEventProxy
        implements ResourceEventSession {

    /**
     * This value must stay the same for serialized proxies to remain compatible between client and
     * server.
     */
    static final long serialVersionUID = -2530450071543951762L;

    /**
     * @param aServerRemote referencia remota al Manager que hace proxy.
     */
    public ResourceEventSessionProxy(ResourceEventSessionRemote aServerRemote)
            throws OMIllegalArgumentException {

        // The "RESOURCES" tag must match the one passed by ResourceEventSessionServer.
        super("RESOURCES", aServerRemote);
    }

}

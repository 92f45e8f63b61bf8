package com.caldazo.sm.rm.dom.resource.events;

import com.caldazo.om.sessions.EventSession;

/**
 * Sesiones Observables de Eventos para Recursos.
 */
public interface ResourceEventSession extends EventSession {

}

package com.caldazo.sm.rm.dom.resource.events;

import com.caldazo.om.sessions.EventSessionRemote;

/**
 * Resource Event Session - Remote Interface
 */
public interface ResourceEventSessionRemote extends EventSessionRemote {

}

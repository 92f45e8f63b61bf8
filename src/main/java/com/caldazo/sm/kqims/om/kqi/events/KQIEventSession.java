/*
 * Marker interface that gives KQI event sessions their own type over EventSession, adding no
 * methods.
 */
package com.caldazo.sm.kqims.om.kqi.events;

import com.caldazo.om.sessions.EventSession;

public interface KQIEventSession extends EventSession
{
}

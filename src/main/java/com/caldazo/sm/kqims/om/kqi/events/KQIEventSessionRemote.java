/*
 * Remote marker interface for KQI event sessions, adding nothing to EventSessionRemote.
 */
package com.caldazo.sm.kqims.om.kqi.events;

import com.caldazo.om.sessions.EventSessionRemote;

public interface KQIEventSessionRemote extends EventSessionRemote
{
}

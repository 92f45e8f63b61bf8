/*
 * Remote servant type used by KqiModelEventSessionProxy; it adds nothing to EventSessionRemote.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions;

import com.caldazo.om.sessions.EventSessionRemote;

public interface KqiModelEventSessionRemote extends EventSessionRemote 
{
}

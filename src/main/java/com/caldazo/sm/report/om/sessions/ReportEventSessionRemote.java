/*
 * Remote interface for the report event session, adding nothing to EventSessionRemote.
 */
package com.caldazo.sm.report.om.sessions;

import com.caldazo.om.sessions.EventSessionRemote;

public interface ReportEventSessionRemote extends EventSessionRemote {

}

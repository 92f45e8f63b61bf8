/*
 * Event session type for reports, fixing the entity type name.
 */
package com.caldazo.sm.report.om.sessions;

import com.caldazo.om.sessions.EventSession;

public interface ReportEventSession extends EventSession {

	public static final String ENTITYTYPE = "Report";
}

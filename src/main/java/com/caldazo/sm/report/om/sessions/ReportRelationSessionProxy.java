/*
 * Joins the report relation session with the generic session proxy type.
 */
package com.caldazo.sm.report.om.sessions;

import com.caldazo.om.sessions.SessionProxy;

public interface ReportRelationSessionProxy extends ReportRelationSession,SessionProxy
{

}

/*
 * Joins ReportManagementSession with SessionProxy, adding no members.
 */
package com.caldazo.sm.report.om.sessions;

import com.caldazo.om.sessions.SessionProxy;

public abstract interface ReportManagementSessionProxy extends ReportManagementSession, SessionProxy
{

}

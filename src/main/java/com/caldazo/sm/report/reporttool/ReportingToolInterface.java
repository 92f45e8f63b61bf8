/*
 * Contract for an external reporting tool: listing its reports, fetching one report's details by
 * identifier, and opening a JDBC connection for a user.
 */
package com.caldazo.sm.report.reporttool;

import com.caldazo.sm.profile.UserProfileValue;

import java.sql.Connection;
import java.util.Map;

public interface ReportingToolInterface
{
	public Map getExtToolReports() throws Exception;
    public Map getExtToolReportInfo(String reportIdentifier) throws Exception;
    public Connection getExtToolConnection (ExtRepToolDetails reportingToolConnectionDetails, UserProfileValue mSureUser) throws Exception;
}

/*
 * Implementation picked by ReportingToolFactory when the tool is disabled: both report lookups
 * return the shared empty immutable map, and getExtToolConnection returns null.
 */
package com.caldazo.sm.report.reporttool;

import com.caldazo.sm.profile.UserProfileValue;

import java.sql.Connection;
import java.util.Collections;
import java.util.Map;

public class NullReportingTool implements ReportingToolInterface
{

    public NullReportingTool()
    {
    }

    public Map getExtToolReportInfo(String reportIdentifer) throws Exception
    {
        return Collections.EMPTY_MAP;
    }

    public Map getExtToolReports() throws Exception
    {
        return Collections.EMPTY_MAP;
    }

	public Connection getExtToolConnection (ExtRepToolDetails extRepToolDeatils, UserProfileValue mSureUser) 
		throws Exception {
		return null;
		
	}
	
}

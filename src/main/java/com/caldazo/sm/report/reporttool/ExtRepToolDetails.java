/*
 * Supplies the connection details map passed to ReportingToolInterface.getExtToolConnection.
 */
package com.caldazo.sm.report.reporttool;

import java.util.Map;

public interface ExtRepToolDetails {

	public Map getConnectionDetails ();
	
}

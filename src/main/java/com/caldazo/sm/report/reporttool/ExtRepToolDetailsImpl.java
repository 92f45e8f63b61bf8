/*
 * Implementation of ExtRepToolDetails whose getConnectionDetails returns null instead of a map.
 */
package com.caldazo.sm.report.reporttool;

import java.util.Map;

public class ExtRepToolDetailsImpl implements ExtRepToolDetails {


	public ExtRepToolDetailsImpl ()
	{		
	}
	
	public Map getConnectionDetails() {
		return null;
	}

}

/*
 * Marks query values of type QueryAll through the shared QUERYTYPE constant.
 */
package com.caldazo.sm.report.om.sessions.query;

import com.caldazo.om.common.QueryValue;

public interface QueryAll extends QueryValue {

	public static final String QUERYTYPE = "QueryAll";
	
	
}

/*
 * Joins the query polling and download settings with the database connection, parameter directory,
 * query description, fetch size, and timeout and retry settings that each take a default.
 */
package com.caldazo.sm.mediation.spi.collector.sql;

import com.caldazo.sm.mediation.spi.collector.CollectorConfiguration;
import com.caldazo.sm.mediation.spi.collector.QueryConfiguration;

public interface SQLCollectorConfiguration extends QueryConfiguration, CollectorConfiguration {

	String getDBConnection();

	String getParameterDir();

	String getQueryDescriptionInfo();

	int getFetchSize();

	int getTimeout(int defaultJdbcTimeout);

	int getRetryLimit(int defaultRetryLimit);

	int getRetryDelay(int defaultJdbcRetryDelay);
}

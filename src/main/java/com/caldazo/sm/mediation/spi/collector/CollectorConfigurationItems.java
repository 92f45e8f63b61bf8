/*
 * Groups the collector configuration sections: a generic item, the common collector settings, FTP
 * single and multi-point, query, SQL and command-line settings. GenericBatchProcessor reads its
 * context from the generic item, and the collectors read their download directory from the common
 * one.
 */
package com.caldazo.sm.mediation.spi.collector;

import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.collector.cmdline.CmdLineCollectorConfiguration;
import com.caldazo.sm.mediation.spi.collector.ftp.FTPCollectorConfiguration;
import com.caldazo.sm.mediation.spi.collector.ftp.FTPMultiCollectorConfiguration;
import com.caldazo.sm.mediation.spi.collector.sql.SQLCollectorConfiguration;

public interface CollectorConfigurationItems {

	ConfigurationItem getGenericCollectorConfig();

	CollectorConfiguration getCollectorConfig();

	FTPCollectorConfiguration getFTPCollectorConfig();

	FTPMultiCollectorConfiguration getFTPMultiCollectorConfig();

	QueryConfiguration getQueryConfig();

	SQLCollectorConfiguration getSQLCollectorConfig();

	CmdLineCollectorConfiguration getCmdLineCollectorConfig();
}

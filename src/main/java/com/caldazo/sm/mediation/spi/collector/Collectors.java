/*
 * Hands out the collectors: FTP and SQL ones, a command-line collector and its proxy, and the SQL
 * collector utility. PullDataSourceBuilder takes its utility from here, and PushDataSourceBuilder
 * takes its FTP diff collector.
 */
package com.caldazo.sm.mediation.spi.collector;

import com.caldazo.sm.mediation.spi.collector.cmdline.CmdLineCollector;
import com.caldazo.sm.mediation.spi.collector.sql.SQLCollector;
import com.caldazo.sm.mediation.spi.trigger.TriggerGenerator;

public interface Collectors {

	SynchronousCollector getFtpCollector();

	AutonomousCollector getFtpDiffCollector();

	SQLCollector getSQLCollector();

	AutonomousCollector getSQLDiffCollector();

	AutonomousCollector getSQLQueryCollector();

	AutonomousCollector getSQLDiffCollector(TriggerGenerator trigger);

	CmdLineCollector getCmdLineCollector();

	CmdLineCollector getCmdLineCollectorProxy();

	CollectorUtility getSQLUtility();
}

/*
 * Gives a command template by command name, and the base directory of the commands.
 */
package com.caldazo.sm.mediation.spi.collector.cmdline;

import com.caldazo.sm.mediation.spi.ConfigurationItem;

public interface CmdLineCollectorConfiguration extends ConfigurationItem {

	String getCmdTemplate(String cmdName);

	String getCmdBaseDir();
}

package com.caldazo.sm.mediation.spi.collector.cmdline;

import com.caldazo.sm.mediation.spi.batch.BatchProcessor;
import com.caldazo.sm.mediation.spi.parser.Parser;

/**
 * Runs configured commands (locally or through an agent); a parser reads each one's output.
 */
public interface CmdLineCollector {

	void loadCmd(String cmdName);

	void updateCmdParameter(String cmdName, String parameterName, String value);

	/**
	 * The named command's output goes to the parser when process runs.
	 */
	void activate(String cmdName, Parser parser);

	void process() throws BatchProcessor.BatchProcessingException;

	String getOutputName(String name);
}

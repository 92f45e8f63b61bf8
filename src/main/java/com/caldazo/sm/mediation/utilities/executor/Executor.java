package com.caldazo.sm.mediation.utilities.executor;

import java.io.FileNotFoundException;

/**
 * Interface to be implemented by command executors.
 */
public interface Executor {
	
	/**
	 * run a given command that must provide a given output
	 * @param cmd the command
	 * @param output the output 
	 * @return the output file path
	 * @throws FileNotFoundException if the output file does not exist
	 */
	public String runCmd(String[] cmd, String output)
			throws FileNotFoundException;
	
}

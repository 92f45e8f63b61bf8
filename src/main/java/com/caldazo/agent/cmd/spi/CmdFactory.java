package com.caldazo.agent.cmd.spi;

import com.caldazo.agent.cmd.exception.CmdCreateException;
import com.caldazo.agent.cmd.exception.CmdInitException;

import java.util.Map;

/**
 * SPI for factory implementation
 *
 */
public interface CmdFactory {
	/**
	 * Must create a Cmd object from a command name
	 * @param cmdName
	 * @param cmdId
	 * @param params
	 * @param properties
	 * @return the created command
	 * @throws CmdCreateException
	 * @throws CmdInitException
	 */
	public Cmd createInstance(String cmdName, long cmdId, Object params, Map properties) throws CmdCreateException, CmdInitException;
}

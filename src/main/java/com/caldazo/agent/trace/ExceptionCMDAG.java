/*
 * Static helpers turning a numeric message id, with optional parameters, into localised text
 * through the class logger.
 */
package com.caldazo.agent.trace;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class ExceptionCMDAG
{
	static CTLogger logger = LoggingManager.getLogger( ExceptionCMDAG.class );
	
	public static String exception (int id)
	{
		return logger.localise(id, null);
	}
	
	public static String exception (int id, Object[] params)
	{
		return logger.localise(id, params);
	}
}

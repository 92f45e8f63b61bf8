/*
 * Base for the service classes: logs each new instance's runtime class at debug level and answers
 * ping with the current date.
 */
package com.ibm.flex.service;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.Date;

public class GenericService {
	private static final CTLogger log = LoggingManager.getLogger(GenericService.class);

	public GenericService()
	{
		// getClass() names the concrete subclass being built, not GenericService.
		if (log.isDebug1On()) log.debug1("GenericService: creating new instance of:"+this.getClass().getName());
	}
	
	public Object ping()
	{
		if (log.isDebug1On()) log.debug1("GenericService: ping: returning current date:"+this.getClass().getName());
		return new Date();
	}
}

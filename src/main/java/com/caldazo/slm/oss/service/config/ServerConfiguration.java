/*
 * Reads the required oss.queue.wait setting as a long and oss.queue.capacity as an int at
 * construction and exposes both.
 */
package com.caldazo.slm.oss.service.config;

import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;

public final class ServerConfiguration
{
	private static final String QUEUE_WAIT= OssConfiguration.OSS_PREFIX + ".queue.wait";
	private static final String QUEUE_CAPACITY = OssConfiguration.OSS_PREFIX + ".queue.capacity";

	private final long queueWait;
	private final int queueCapacity;
	
	public ServerConfiguration() throws CTException
	{
		URLPropertiesConfiguration properties = OssConfiguration.getOssConfiguration().getProperties();

		// Wait is read before capacity, so its error is reported first; either value missing,
		// empty or non-numeric ends construction with a ConfigurationException.
		queueWait= ConfigurationUtil.getLong(QUEUE_WAIT ,properties);
		queueCapacity= ConfigurationUtil.getInt(QUEUE_CAPACITY ,properties);
	}

	public long getQueueWait(){return queueWait;}
	public int getQueueCapacity(){return queueCapacity;}

}

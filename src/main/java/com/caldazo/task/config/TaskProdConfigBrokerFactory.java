package com.caldazo.task.config;

/** 
 * Factory class.<BR>
 * This class acts as the broker factory for the task manager processing. 
 */
public final class TaskProdConfigBrokerFactory
{
	private TaskProdConfigBrokerFactory()
	{
	}

	/**
	 * Factory method for obtaining the producer configuration broker implementation
	 * based on the supplied Class instance
	 */
	public static TaskProducerConfigMgmt getProducerConfigBroker(Class configBroker)
	{
		if(null == configBroker)
		{
			throw new IllegalArgumentException("Invalid Null value for config broker");
		}

		Object broker = null;

		try
		{
			// Needs a public no-argument constructor; any failure to instantiate is rethrown as
			// IllegalArgumentException.
			broker = configBroker.newInstance();
		}
		catch(InstantiationException e)
		{
			throw new IllegalArgumentException(e.toString());
		}
		catch(IllegalAccessException e)
		{
			throw new IllegalArgumentException(e.toString());
		}

		// The type is checked only after creation, so constructor side effects such as loading
		// configurations have already taken place.
		if(!(broker instanceof TaskProducerConfigMgmt))
		{
			throw new IllegalArgumentException("Invalid broker type - configBroker");
		}

		return (TaskProducerConfigMgmt)broker;
	}	
}

package com.caldazo.task.config;

/**
 * Configuration class.<BR>
 * Overall responsibility of this class is to act as a container for the
 * configuration properties from the Task Management Framework. 
 */
public final class TaskManagerConfig
{
	

	/**
	 * The class being used for the configuration broker repository.
	 * This class should be instantiateable using its default constructor.
	 * Also it should implement the TaskProducerConfigMgmt
	 */
	private Class	producerConfigClass = null;
	
	
	
	/** This parameter describes the identifier for this task producer */
	private String producerIdentifier = "";
	


	public TaskManagerConfig()
	{
		super();
	}
	
	
	
	/**
	 * Constructor based on individual config parameters
	 */
	public TaskManagerConfig(String producerId,
	String prodConfigClassName)	
	{
		// The identifier is set before the class, so a bad identifier throws before any class
		// loading is tried.
		super();	
		setProducerIdentifier(producerId);
		setProducerConfigClass(prodConfigClassName);
	}


	/**
	 * getter for task producer identifier
	 */
	public String getProducerIdentifier()
	{
		return producerIdentifier;
	}


	
	/**
	 * getter method for the repository implementation
	 * class for the task producers
	 */
	public Class getProducerConfigClass()
	{
		return producerConfigClass;
	}





	/**
	 * setter method for the task producer identifier
	 */
	public void setProducerIdentifier(String id)
	{
		// A blank or whitespace-only id is rejected, but a valid id is stored untrimmed.
		if(null != id && id.trim().length() != 0)
		{
			producerIdentifier = id;
		}
		else
		{
			throw new IllegalArgumentException("Null or zero length producerId");
		}
	}





	/**
	 * setter method for the repository implementation
	 * class for the task producer configurations
	 */
	public void setProducerConfigClass(String className)
	{
		if(null != className && className.trim().length() != 0)
		{
			try
			{
				// Loads and initialises the class by name; the instance itself is created later by
				// the broker factory.
				producerConfigClass = Class.forName(className);
			}
			catch(ClassNotFoundException e)
			{
				// A missing class is reported as an IllegalArgumentException so callers deal with
				// a single exception type.
				throw new IllegalArgumentException("error instantiating class "+className+": "+e.getMessage());
			}
		}
		else
		{
			throw new IllegalArgumentException("Null or zero length value for producer config class");
		}
	}


}

package com.caldazo.task.config;

import java.util.ArrayList;

/** 
 * Abstract class.<BR>
 * This class acts as an abstract class for broking task producer
 * configurations from any repository.
 */
public abstract class TaskProducerConfigBroker implements TaskProducerConfigMgmt
{
	/**
	 * Data structure holding the overall collection of task producers which
	 * are currently registered with the framework.
	 */
	protected ArrayList configurations = new ArrayList(5);
	
	
	
	/** 
	 * Default constructor for the broker class.
	 * Populates the repository.
	 */
	protected TaskProducerConfigBroker()
	{
		// This calls the subclass override before the subclass fields are initialised, so the
		// override must not rely on those fields.
		loadConfigurations();
	}
	


	/**
	 * Returns a collection of the task producer configurations currently 
	 * defined within the framework
	 */
	public final synchronized ArrayList getProducerConfigurations()
	{
		// Returns the live list rather than a copy, so callers share the broker's state.
		return configurations;
	}


	/**
	 * Register an instance of the listener interface to perform callback for
	 * the purposes of maintaining up to date task configuration views.
	 */
	public final void registerListener(String listenerName,
	final com.caldazo.task.config.TaskProdConfigListener listener)
	throws com.caldazo.task.exceptions.DuplicateRegistrationException,
	com.caldazo.task.exceptions.ComponentRegistrationException
	{
		// Listener registration is not supported; both calls always throw.
		throw new com.caldazo.task.exceptions.ComponentRegistrationException("NOT IMPLEMENTED");
	}



	/**
	 * Remove a previously registered listener from the task producer config
	 * manager.
	 */
	public final void deregisterListener(final String listenerName)
	throws com.caldazo.task.exceptions.ComponentNotRegisteredException,
	com.caldazo.task.exceptions.ComponentRegistrationException
	{
		throw new com.caldazo.task.exceptions.ComponentRegistrationException("NOT IMPLEMENTED");
	}



	/**
	 * Method for populating the configuration repository.<BR>
	 * This method is responsible for populating the repository from the
	 * resource holding this overall configuration.
	 * The implementation of this method should be provided by specialist classes
	 * implementing the behaviour to retrieve the relevant data to populate
	 * the repository.
	 */
	public abstract void loadConfigurations();
}

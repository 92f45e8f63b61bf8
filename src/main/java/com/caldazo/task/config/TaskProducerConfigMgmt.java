package com.caldazo.task.config;

import java.util.ArrayList;

/** 
 * interface.<BR>
 * This interface defines the method for the task producer configuration. 
 */
public interface TaskProducerConfigMgmt
{
	/**
	 * Returns a collection of task producer configurations defined by the 
	 * management component
	 */
	public ArrayList getProducerConfigurations();
	
	/**
	 * Register a new listener with task producer configuration repository,
	 * identified by the string which must be unique within the context of
	 * the task producer configuration repository instance.
	 */
	public void registerListener(String name, TaskProdConfigListener listener)
	throws com.caldazo.task.exceptions.DuplicateRegistrationException,
	com.caldazo.task.exceptions.ComponentRegistrationException;

	/**
	 * De-register the listener associated with the supplied string. 
	 */
	public void deregisterListener(String name)
	throws com.caldazo.task.exceptions.ComponentNotRegisteredException,
	com.caldazo.task.exceptions.ComponentRegistrationException;
}

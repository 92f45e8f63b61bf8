package com.caldazo.task.client;

import com.caldazo.task.utils.TaskProcessingStatus;

/**
 *	Overall responsibility of this class is to interface with 
 *	clients of a given task
 */
public interface TaskHandle
{	
	
	/**
	 * returns the task Id for the selected task
	 *
	 */
	public String getTaskId();
	
	
	/**
	 *	returns the Task Details
	 */
	public TaskDetails getTaskDetails();
	
	
	/**
	 *	Aborts the processing of the selected task (sets abort to true)
	 */
	public void abort() throws com.caldazo.task.exceptions.TaskInvalidStatusException;
	
	
	/**
	 * registers a new task commit actor with the task Manager.
	 * 
	 *	@param name		a name used to identify the actor (needs to be unique)
	 *	@param actor	the actor interface to callback
	 *	@exception	com.caldazo.task.exceptions.DuplicateRegistrationException
	 *	@exception	com.caldazo.task.exceptions.ComponentRegistrationException
	 */
	public void registerCommitActor(String name, com.caldazo.task.services.TaskCommitActor actor)
	throws com.caldazo.task.exceptions.DuplicateRegistrationException, 
	com.caldazo.task.exceptions.ComponentRegistrationException;

	

	
	/**
	 * registers a new task commit actor with the task Manager 
	 * under an automatically generated name.
	 * 
	 *	@param actor	the actor interface to callback
	 *	@return 		the generated name
	 *	@exception	com.caldazo.task.exceptions.DuplicateRegistrationException
	 *	@exception	com.caldazo.task.exceptions.ComponentRegistrationException
	 */
	public String registerCommitActor(com.caldazo.task.services.TaskCommitActor actor)
	throws com.caldazo.task.exceptions.DuplicateRegistrationException, 
	com.caldazo.task.exceptions.ComponentRegistrationException;	

	
	/**
	 *	Obtain the current status of the handled task
	 *	@return		current status of the handled task
	 */
	public TaskProcessingStatus getTaskStatus();
}

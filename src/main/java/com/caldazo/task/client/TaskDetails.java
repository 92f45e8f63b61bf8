package com.caldazo.task.client;

/**
 *	interface to define the details of tasks(s) being processed by the
 *	task producer
 * 
 */
public interface TaskDetails 
{
	/** 
	 * returns the task start time
	 */
	public Long getTaskStartTime();
	
	/** 
	 * returns the task end time 
	 */
	public Long getTaskEndTime();
	
	/** 
	 * returns the local pathname (including filename) of the location where 
	 * the task data is stored
	 */
	public String getDataLocation();
	
	/**
	 * returns the additional information (if any) relevant to the task
	 */
	public String getAdditionalInformation();
	
	/**
	 * returns the task creation timestamp
	 */
	public Long getTaskCreationTime();
	
	/**
	 * Returns the task producer id responsible for this task  
	 *
	 */
	public String getProducerId();
	
	/**
	 * Returns the current id of the task  
	 *
	 */
	public String getTaskId();

}

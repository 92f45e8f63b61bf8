package com.caldazo.task.client;

public final class TaskDetailsHolder implements TaskDetails 
{
	private String taskId = null;
	/**
	 * A value of -1 means the time has not been set.
	 */
	private Long taskStartTime = new Long(-1L);
	private Long taskEndTime = new Long(-1L);
	private String dataLocation = "";
	private String additionalInfo = "";
	private String taskProducerId = "";
	private Long taskCreationTime = new Long(-1L);
	

	public TaskDetailsHolder() 
	{
		super();
	}

	/**
	 * Runs every setter, so a null producerId, location or additional leaves the empty default in
	 * place, while a null task id is stored as given.
	 */
	public TaskDetailsHolder(String active_taskId, 
			long startTime, long endTime, long creationTime, String producerId, 
			String location, String additional) 
	{
		super();
		setTaskId(active_taskId);
		setTaskStartTime(startTime);
		setTaskEndTime(endTime);
		setTaskCreationTime(creationTime);
		setProducerId(producerId);
		setDataLocation(location);
		setAdditionalInformation(additional);
	}



	public final Long getTaskStartTime() {
		return taskStartTime;
	}
	
	public final Long getTaskEndTime() {
		return taskEndTime;
	}

	public final Long getTaskCreationTime() {
		return taskCreationTime;
	}


	public final String getProducerId() {
		return taskProducerId;
	}

	/** 
	 * returns the local pathname (including filename) of the location where the 
	 * task data is stored
	 */
	public final String getDataLocation() {
		return dataLocation;
	}
	
	/**
	 * returns the additional information (if any) relavent to the task
	 */
	public final String getAdditionalInformation() {
		return additionalInfo;
	}
	
	/**
	 * returns the task Id for the selected task
	 *
	 */
	public final String getTaskId() {
		return taskId;
	}

	
	
	/**
	 * Sets the task start time
	 */
	public final void setTaskStartTime(long time){
		// Each setter wraps the primitive in a new Long, so the getters never return null.
		taskStartTime = new Long(time);
	}
	
	/**
	 * Sets the task end time
	 */
	public final void setTaskEndTime(long time){
		taskEndTime = new Long(time);
	}

	/**
	 * Sets the task creation time
	 */
	public final void setTaskCreationTime(long time){
		taskCreationTime = new Long(time);
	}

	/**
	 * Sets the task Producer id
	 */
	public final void setProducerId(String id){
		// A null id is ignored and the previous value is kept.
		if(null != id)
			taskProducerId = id;
	}

	/**
	 * sets the data location for the task
	 */
	public final void setDataLocation(String data_loc){
		if(null != data_loc)
			dataLocation = data_loc;
	}
	
	/**
	 * sets the task additional information 
	 * (a NULL input is ignored)
	 */
	public final void setAdditionalInformation(String addInfo){
		if(null != addInfo)
			additionalInfo = addInfo;
	}
	
	/**
	 * sets the taskId associated with the object 
	 *
	 */
	public final void setTaskId(String t_id){
		// Unlike the other setters, null is accepted here and replaces the current id.
		taskId = t_id;
	}
}

package com.caldazo.task.services;

import com.caldazo.task.exceptions.ComponentNotRegisteredException;
import com.caldazo.task.exceptions.TaskException;
import com.caldazo.task.utils.TaskProcessingStatus;

/**
 * This interface contains methods for task logic handling in which
 * other tasks are involved (i.e. child subtasks).
 */
public interface TaskParticipantsMgmt {

 /**
  * Registers a participant for the specified task.
  * The method can be also invoked with a child task that is already registered.
  *
  * @param taskId The task ID of the task to register.
  *
  * @return The result code of the registration.
  *
  * @exception ComponentNotRegisteredException If a component that
  *            is already registered has not been found
  *            in the registration with the Task Manager.
  */
  public int registerTaskParticipant(String taskId)
         throws ComponentNotRegisteredException;

 /**
  * A child task has completed orders processing
  * and it's going to notify its parent of a result.
  *
  * @param taskId The ID of the task to deregister.
  *
  * @param procStatus The processing status for the child task.
  *                   Only
  *                   {@link
  *                    com.caldazo.task.utils.TaskProcessingStatus#COMPLETED}
  *                   or
  *                   {@link
  *                    com.caldazo.task.utils.TaskProcessingStatus#ABORTED}
  *                   are allowed values.
  *
  * @return The result code of the decrement.
  *
  * @exception TaskException If the status of the task is not correct for the operation.
  */
  public int decrementTaskParticipant(String taskId,
                                      TaskProcessingStatus procStatus)
         throws TaskException;
}

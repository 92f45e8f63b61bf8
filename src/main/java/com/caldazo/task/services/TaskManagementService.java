package com.caldazo.task.services;

import com.caldazo.task.client.TaskDetails;
import com.caldazo.task.exceptions.ComponentNotRegisteredException;
import com.caldazo.task.exceptions.TaskException;
import com.caldazo.task.exceptions.TaskInvalidStatusException;
import com.caldazo.task.exceptions.TaskUnknownException;
import com.caldazo.task.utils.TaskProcessingStatus;

import java.util.List;

/**
 * Managed by the Task Services Layer.
 *
 * The Task Manager is a service that is in charge of scheduling and controlling
 * the execution flow of the system production flows. Production data processing (sequencing and dispatching) are performed
 * on the basis of scheduling criteria (tasks) that are constantly analyzed in order to address the
 * present and future queue of processes to be initiated when these tasks get activated.
 *
 * Each individual production session is assigned a Task.
 * Tasks are managed by the Task Manager.
 *
 * Clients of Task Manager hence need handling processing of tasks (feeding/polling, killing, etc.)
 * and be notified (asynchronously) of important state changes for the scheduled task.
 * This layer allows clients to perform these actions.
 *
 * Clients can use Task Manager in a Request-Response method. It is a client's role
 * to register listeners to be notified of specific task status changes by the Task Manager
 * (this an asynchronous mode).
 * Clients that register as Task Listeners will be notified whenever a specific task
 * changes it's state (starting, excuting, suspending, etc.)
 * This layer provides access to services that clients can use to register
 * themself as Task Listeners.
 *
 * Additionally, while the capabilities defined by this layer allow clients to address
 * the Task Manager to initiate new task executions or to interact with
 * already-running tasks, this layer is not a client-only layer, but it
 * is also a producer layer in that it provides interfaces that implement
 * the callbacks that the Task Manager will use to invoke them and synchronize
 * on the processing of new tasks.
 * Such interfaces are the listeners that augment the Task Manager capabilities.
 *
 * @see TaskListener
 * @see TaskListenerService
 */
public interface TaskManagementService {

 /**
  * Creates a new task in the task scheduler.
  *
  * @param className
  * @param sConfigurationID This is the unique (for the System) XML Configuration for the task to create.
  *
  * @param taskDetails The details of the task to create.
  *
  * @return The function returns the ID of the assigned task.  This ID is unique
  *         in the system.
  *
  * @exception ComponentNotRegisteredException if the calling component is not
  *            registered.
  *
  * @exception TaskUnknownException if a task with the specified ID
  *            does not exist.
  *
  * @exception TaskException if a system error occurs.
  *
  * @see TaskParticipantsMgmt
  */
public String createTask(String className, String sConfigurationID,
                             TaskDetails taskDetails)
                             throws ComponentNotRegisteredException, TaskUnknownException, TaskException;

 /**
  * Used to notify the TaskManager that a task needs to be cancelled.
  *
  * @param taskID The ID of the task that needs to be cancelled.
  *
  * @exception TaskUnknownException if a task with the specified ID
  *            does not exist.
  *
  * @exception TaskInvalidStatusException if a task is not in the valid processing
  *            status for the operation to be perfomed.
  */
  public void cancelTask(String taskID)
  throws TaskUnknownException, TaskInvalidStatusException;

 /**
  * Returns the list of IDs of the tasks in the system for a given producer.
  *
  * @param producerId The desired producer to retrieve the list of tasks from.
  *                    "0" is used to issue this method on all producers.
  *
  * @return The list of all task IDs for the corresponding producer.
  *
  * @exception ComponentNotRegisteredException if the calling component is not
  *            registered.
  */
public List getTasksList (String producerId)
                             throws ComponentNotRegisteredException;

 /**
  * Returns the status for the corresponding task.
  *
  * @param taskID The ID of the task to retrieve status for.
  *
  * @return The processing status for the task.
  *
  * @exception TaskUnknownException if a task with the specified ID
  *            does not exist.
  */
public TaskProcessingStatus getTaskStatus(String taskID)
                                       throws TaskUnknownException;

 /**
  * Purpose of this method is to allow the Task Manager to suspend the task processing.
  *
  * When the task processing is suspended, requests coming in have to be enqueued
  * in order not to be forgotten and put into processing when the processing is resumed
  * (with the "resume" call).
  *
  * @param producerId The ID of the producer whose tasks need to be suspended.
  *                        It should be 0 if the inhibit is to address all the producers.
  *
  * @exception ComponentNotRegisteredException if the calling component is not
  *            registered.
  */
  public void suspendTasksProcessing(String producerId)
  throws ComponentNotRegisteredException;

 /**
  * Purpose of this method is to allow the Task Manager to resume the task processing.
  *
  * If there were requests for task processing pending, these should be
  * processed and the operation status refreshed.
  *
  * @param producerId The ID of the producer whose tasks need to be resumed.
  *
  * @exception ComponentNotRegisteredException if the calling component is not
  *            registered.
  */
  public void resumeTasksProcessing(String producerId)
  throws ComponentNotRegisteredException;

 /**
  * Promotes a task to the recent ones so that it has a better chance
  * to complete execution sooner with regard to old tasks. Options are propagated
  * to Task Parts.
  *
  * @param taskId The ID of the task whose priority shall be modified.
  *
  * @exception TaskUnknownException if a task with the specified ID
  *            does not exist.
  *
  * @exception TaskInvalidStatusException if a task is not in the valid processing
  *            status for the operation to be performed.
  */
  public void promoteTask(String taskId)
                          throws TaskUnknownException, TaskInvalidStatusException;

 /**
  * Demotes a task to old task pool so that the new task can be processed before.
  * Options are propagated to Task Parts.
  *
  * @param taskId The ID of the task whose priority shall be modified.
  *
  * @exception TaskUnknownException if a task with the specified ID
  *            does not exist.
  *
  * @exception TaskInvalidStatusException if a task is not in the valid processing
  *            status for the operation to be performed.
  */
  public void demoteTask(String taskId)
                         throws TaskUnknownException, TaskInvalidStatusException;

 /**
  * Returns the details of the specified task (on the basis of its unique ID).
  *
  * @param taskId The ID of the task whose details shall be returned.
  *
  * @return The structure that contains the details relative to the requested task.
  *
  * @exception TaskUnknownException if the specified ID does not correspond to
  *            a registered task.
  */
  public TaskDetails getTaskDetails(String taskId)
                                                      throws TaskUnknownException;

 /**
  * Returns the details of the latest parent of the specified task
  * (on the basis of its unique ID).
  *
  * @param taskId The ID of the task whose details shall be returned.
  *
  * @return The structure that contains the details relative to
  *         the latest parent task of the specified task ID.
  *
  * @exception TaskUnknownException if the specified ID does not correspond to
  *            a registered task.
  */
  public TaskDetails getLatestTaskDetails(String taskId)
                                                      throws TaskUnknownException;
}

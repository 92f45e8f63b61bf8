package com.caldazo.task.services;

import com.caldazo.task.exceptions.ComponentNotRegisteredException;
import com.caldazo.task.exceptions.ComponentRegistrationException;
import com.caldazo.task.exceptions.DuplicateRegistrationException;

/**
 * Managed by the Task Services Layer.
 *
 * Provides component that need to be notified for task related events
 * with the means to address their requests to the Task Manager.
 *
 * Clients of this component notify the Tasks Manager they want to
 * be notified of task related updates for a specific task in the system.
 *
 * Clients that want to be notified even for all tasks identified in the
 * system must follow the same registration process, specifying
 * this wildcard and by addressing
 * it with just a wildcard, a reserved character, the CRON equivalent.
 * Clients are notified when a task is started, suspended or demoted.
 *
 * @see TaskListener
 * @see TaskManagementService
 */
public interface TaskListenerService {

 /**
  * Registers a new task listener client. Clients are notified of any and all
  * events in the life of the task in the system, provided that they have registered
  * as listeners for a specific task ID or, using the wildcard notation specified in
  * this API, for all tasks..
  *
  * @param className
  * @param taskListener The Task Listener client to be registered.
  * @param taskId The Task ID of the task that a client is interested in. A "wildcard" value (*) is
  * used to indicate that the client is
  * interested in events for every task.
  *
  * @exception DuplicateRegistrationException if a component with the
  *            same ID has been already registered.
  *
  * @exception ComponentRegistrationException if a system error occurs,
  *            the Exception status shall contain the related error code.
  */
  public void registerTaskListener(String className, TaskListener taskListener,
                                   String taskId )
  throws DuplicateRegistrationException, ComponentRegistrationException;

 /**
  * Deregisters an existing listener client that was interested in a specific (or all)
  * tasks in the system. The listener client won't be notified events
  * regarding the task anymore.
  *
  * @param className
  * @param taskId The Task ID of the task that a client was interested in. A "wildcard"
  *               value (*) is used to indicate that the client was interested in
  *               all tasks in the system.
  *
  * @exception ComponentNotRegisteredException if a component with the same Task ID has not
  *                                            been already registered.
  *
  * @exception ComponentRegistrationException if a system error occurs,
  *                                           the Exception status shall contain the related error code.
  */
  public void deregisterTaskListener(String className, String taskId )
  throws ComponentNotRegisteredException, ComponentRegistrationException;
}

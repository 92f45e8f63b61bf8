package com.caldazo.task.services;

import com.caldazo.task.exceptions.ComponentNotRegisteredException;
import com.caldazo.task.exceptions.ComponentRegistrationException;
import com.caldazo.task.exceptions.DuplicateRegistrationException;

/**
 * Managed by the Task Services Layer, components use this service
 * to dynamically register themself as being a Commit Actor
 * in the system.
 * Task Commit Actors represent the final consumers of the task.
 * They are notified when a task is successfully completed
 * in order to commit the orders processed as part of the task,
 * or to rollback the processing if a distributed commit of the task fails.
 * The commit processing is coordinated by the Task Manager.
 *
 * @see TaskManagementService
 */
public interface TaskCommitService {

 /**
  * Registers a new Task Commit Actor with the Task Manager. Once registered
  * it will be managed by the Task Manager that will notify it when a task is committed
  *
  * @param sClassName This is the name of the class of the active tasks manager service.
  *
  * @param sID This is the ID of the registering component. This ID is used to
  *        identify the component with the Task Manager.
  *
  * @param taskCommitActor This is the service provided by the client. This service
  *        is invoked to commit/abort the actions performed and related to the task.
  *
  * @exception ComponentRegistrationException if a system error occurs,
  *            the Exception status shall contain the related error.
  *
  * @exception DuplicateRegistrationException if a component with the
  *        same ID has been already registered.
  */
  public void registerCommitActor(String sClassName, String sID,
  TaskCommitActor taskCommitActor)
  throws DuplicateRegistrationException, ComponentRegistrationException;

 /**
  * Deregisters an existing Task Commit Actor. In this case it will no more
  * be managed by the  Task Manager and will no more be notified for a task completion.
  * No task
  * commit calls will be sent to this component for tasks in committing
  * state. A rollback after commit will not be performed by the
  * Task Manager for this component.
  *
  * @param sClassName This is the name of the class of the tasks manager service.
  *
  * @param sID This is the ID of the registering component. This ID is used to
  *         identify the component with the Task Manager.
  *
  * @exception ComponentRegistrationException if a system error occurs,
  *        the Exception status shall contain the related error.
  *
  * @exception ComponentNotRegisteredException if a component with the
  *            same ID has not been registered.
  */
  public void deregisterCommitActor(String sClassName, String sID)
  throws ComponentNotRegisteredException, ComponentRegistrationException;
}

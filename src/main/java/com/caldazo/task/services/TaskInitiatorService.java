package com.caldazo.task.services;

import com.caldazo.task.exceptions.ComponentNotRegisteredException;
import com.caldazo.task.exceptions.ComponentRegistrationException;
import com.caldazo.task.exceptions.DuplicateRegistrationException;

/**
 * Managed by the Task Services Layer.
 *
 * Components that act as Task Initiator Engines are
 * passive components with regards to tasks initiated in the system.
 * When a Task is ready to be activated, based upon pre-defined
 * triggering criteria for each individual task, each component that has registered
 * itself as a Task Initiator Service acts passively in receiving (simple)
 * orders to perform the required actions that lead to the start of the
 * task (e.g. the start of the target system command generator) up to
 * the generation of task orders (that are routed to the production components,
 * aka Commit Actors when the task completes)
 *
 * The most relevant passive components are provided by the systems flows
 * (i.e. Collect, Ingest).
 *
 * @see TaskInitiator
 * @see TaskCommitActor
 * @see TaskManagementService
 */
public interface TaskInitiatorService {

 /**
  * Registers a new Passive TaskInitiator. Once registered it will be managed by
  * the Manager and will be notified a task is triggered for processing.
  *
  * @param className This is the name of the class of the passive task initiator component.
  *
  * @param sIdClass The ID class of the passive task initiator component.
  *
  * @param taskInitiator Initiator of a task based on trigger.
  *
  * @exception ComponentRegistrationException if a system error occurs,
  *            the Exception status shall contain the related error code.
  *
  * @exception DuplicateRegistrationException if a component with the
  *            same ID has been already registered.
  */
  public void registerTaskInitiator(String className, String sIdClass,
  TaskInitiator taskInitiator)
  throws DuplicateRegistrationException, ComponentNotRegisteredException, ComponentRegistrationException;

 /**
  * Deregisters an existing Passive TaskInitiator. In this case it will not more
  * be managed by the Manager and will not be notified when a task can be processed.
  *
  * @param className This is the class ID of the task initiator component.
  *
  * @param sIdClass The ID of the component for tasks.
  *
  *
  * @exception ComponentRegistrationException if a system error occurs,
  *            the Exception status shall contain the related error code.
  *
  * @exception ComponentNotRegisteredException if a component with the
  *            same ID has not been already registered.
  */
  public void deregisterTaskInitiator(String className, String sIdClass)
  throws ComponentNotRegisteredException, ComponentRegistrationException;
}

package com.caldazo.task.utils;

import com.caldazo.task.exceptions.ComponentNotRegisteredException;
import com.caldazo.task.exceptions.ComponentRegistrationException;
import com.caldazo.task.services.TaskCommitActor;

/**
 * This class contains all registered components that act as task commit actors,
 * or production components which are registered with the task manager.
 * This class solely extends TaskComponentsRegistration and is used to register
 * Task-specific services for commit actors.
 *
 * @see TaskComponentsRegistration
 * @see TaskListenersRegistration
 */

public final class TaskCommitRegistration
       extends TaskComponentsRegistration {

 /**
  * Obtains the registered task commit actor registered for the
  * corresponding ID.
  * @param     sID             the ID of the registered task commit actor
  * @return    A reference to the service provided by the corresponding client.
  *
  * @exception ComponentNotRegisteredException if the calling component is not
  *            registered.
  *
  * @exception ComponentRegistrationException if a system error occurs,
  *            the Exception status shall contain the related error code.
  */
  public final TaskCommitActor getTaskCommitActor(String sID)
         throws ComponentNotRegisteredException, ComponentRegistrationException{

    TaskCommitActor taskCommitActor = null;
    // The cast never fails on a null result, because get throws instead of returning null; it
    // fails with ClassCastException only if something other than a TaskCommitActor was added under
    // this ID through the inherited add method, which accepts any object.
    taskCommitActor = (TaskCommitActor)super.get(sID);
    return taskCommitActor;
  }
}

package com.caldazo.task.utils;

import com.caldazo.task.exceptions.ComponentNotRegisteredException;
import com.caldazo.task.exceptions.ComponentRegistrationException;
import com.caldazo.task.services.TaskListener;

/**
 * This class contains all the registered components to be notified on task events.
 * Task Listeners are used by the clients to be notified on the basis of required events
 * that occurr in the system.
 * Clients can register for a specific task or for all tasks.
 * @see TaskComponentsRegistration
 * @see TaskCommitRegistration
 */

public final class TaskListenersRegistration extends TaskComponentsRegistration {

 /**
  * Obtains the registered Task Listener for the corresponding Task ID.
  * (The operation is performed after locking the registration log).
  *
  * @param     sID             The ID of the Task to retrieve the listener for.
  * @return    A reference to the callback invoked to update the state of the desired Task.
  *
  * @exception ComponentNotRegisteredException if the calling component is not
  *            registered.
  *
  * @exception ComponentRegistrationException if a system error occurs,
  *            the Exception status shall contain the related error code.
  *
  */
 public final TaskListener getTaskListener(String sID)
        throws ComponentNotRegisteredException, ComponentRegistrationException{

    TaskListener taskListener = null;
    // A blank or null ID reaches get, which throws IllegalArgumentException rather than the
    // declared ComponentRegistrationException. The cast throws ClassCastException if the entry
    // under this ID was added as some other type through the inherited add.
    taskListener = (TaskListener)super.get(sID);
    return taskListener;
  }
}

package com.caldazo.task.services;

import com.caldazo.task.utils.TaskProcessingStatus;

/**
 * Managed by the Task Services Layer.
 *
 * Provides all components that implement this interface with updates relative
 * to tasks in the system.
 *
 * This listener class notifies the registered client of any update in the
 * life of the task (creation, assignment, start, commit, abort, complete, suspend, demote, etc.
 * Depending on the client needs it may want to be
 * notified for all these events happening in the system or,
 * more likely, only for a set of the available events.
 *
 * Tasks have a unique ID that identifies them in the system.
 * Clients should register as Task Listeners using this ID and the manager
 * will forward them all tasks related events.
 *
 * @see TaskListenerService
 * @see TaskManagementService
 */
public interface TaskListener {

 /**
  * Notifies all listener clients of any status change of the task.
  * @param taskId The ID of the task that has changed its status.
  * @param newStatus The object representing the new task status.
  */
  public void notifyStatusChanged(String taskId, TaskProcessingStatus newStatus);
}

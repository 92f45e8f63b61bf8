package com.caldazo.task.services;

/**
 * Clients of this interface are notified when
 * it's time to start a task.
 *
 * Implementers of this interface are <b>passive</b> components
 * with regards to tasks initiated in the system.
 *
 * The most relevant passive components are provided by the collect
 * and the ingest services for starting off the collection process
 * when it is triggered (e.g. by an assigned task).
 *
 * @see TaskInitiatorService
 */
public interface TaskInitiator {
 /**
  * This method is used to notify the TaskInitiator
  * that a task has to be processed by a production engine
  * and the processing service shall prepare to
  * receive the task flows.
  *
  * @param className
  * @param taskId The ID of the task that has to be started.
  */
public void startTask(String className, String taskId);

 /**
  * Used to notify the TaskInitiator that a task needs to be cancelled.
  *
  * @param className
  * @param taskId The ID of the task that needs to be cancelled.
  */
public void cancelTask(String className, String taskId);
}

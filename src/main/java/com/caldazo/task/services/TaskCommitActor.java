package com.caldazo.task.services;

/**
 * <p>The production component that processes a set of orders
 * as part of the processing of a task is responsible
 * for being able to commit each of these orders.
 * </p>
 *
 * <p>This component is notified of the commit request by the Task Manager when
 * this task completes with success. After proper processing of
 * the task orders, each order is commited as a result of the commit request
 * sent by the manager; the manager will commit all the task orders if these
 * have been processed with success by all the production components that are
 * a part of the task processing.
 * </p>
 *
 * <p>These components represent the production components that
 * process task data coming from ingest (production) flows.
 * They are thus subject to commit/rollback processing and they are
 * executed as participants into the two phase commit processing.
 * </p>
 *
 * @see TaskCommitService
 */
public interface TaskCommitActor {
 /**
  * Commits the task based on the task ID and process
  * @param className
  * @param taskId The Task ID of the task to be committed
  */
  public int commitTask(String className, String taskId);

 /**
  * Aborts state committment  for the task based on task ID and process
  * @param className
  * @param taskId The Task ID of the task to be committed
  */

  public int abortCommit(String className, String taskId);

}

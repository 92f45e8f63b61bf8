package com.caldazo.task.utils;

/**
 * This object class defines all the possible status a Task processing
 * can assume in the manager component of the system.
 *
 * Instances are immutable and can only be obtained through the
 * predefined constants or the {@link #toProcessingStatus(int)} converter.
 */
public final class TaskProcessingStatus {
  private final int processingStatus;

  private TaskProcessingStatus(int procStatus) {
    this.processingStatus = procStatus;
  }

 /**
  * Describes the status of the corresponding task processing status.
  *
  * @return PROCESSING status for a task that is in processing mode.
  * @return CREATED status for a task that has just been created.
  * @return WAITING status for a task that has not yet been activated.
  * @return NOT_PROCESSED status for a task that has not been processed.
  * @return COMMITTING status for a task that is ready to perform
  * a commit/rollback operation due to task completion.
  * @return COMPLETED status for a task that has ended its processing cycle with success.
  * @return FAILED status for a task that has ended its processing with errors.
  * @return DELETED status for a task that has been removed.
  * @return SUSPENDED status for a task that has been suspended from processing perspective.
  * @return ABORTED status for a task that has been aborted.
  * @return ABORTING status for a Task that is being aborted.
  * @return NOT_SET status of the task is not set.
  */
  public final String toString(){
    // This switch must stay in step with toProcessingStatus and the constants below; any code from
    // 0 to 10 prints the same name as its constant, and every other code prints "NOT_SET".
    switch (this.processingStatus) {
    case 0:
      return "WAITING";
    case 1:
      return "PROCESSING";
    case 2:
      return "COMMITTING";
    case 3:
      return "ABORTING";
    case 4:
      return "ABORTED";
    case 5:
      return "COMPLETED";
    case 6:
      return "FAILED";
    case 7:
      return "SUSPENDED";
    case 8:
      return "CREATED";
    case 9:
      return "DELETED";
    case 10:
      return "NOT_PROCESSED";
    default:
      return "NOT_SET";
    }
  }

  /**
   * Returns the integer representation of the current status value of the task.
   */
  public final int toIntValue(){
    // This gives the inverse of toProcessingStatus for codes 0 to 10, so a value stored as an
    // attribute round-trips; for example COMPLETED gives 5, and 5 gives back COMPLETED.
    return this.processingStatus;
  }

  /**
   * Converter method that can "lift" an integer status
   * possibly retrieved from task attribute into the corresponding object enumeration.
   *
   * @param status The integer value of the status to be converted.
   *
   * @return The corresponding status, or NOT_SET if the value is unknown.
   */
   public final static TaskProcessingStatus toProcessingStatus(
          int status){
    // Returning the shared constants instead of new instances keeps == comparison valid. Any
    // unknown value, negative or above 10, maps to NOT_SET, so -1 and 42 both give NOT_SET.
    switch (status) {
      case 0:
        return WAITING;
      case 1:
        return PROCESSING;
      case 2:
        return COMMITTING;
      case 3:
        return ABORTING;
      case 4:
        return ABORTED;
      case 5:
        return COMPLETED;
      case 6:
        return FAILED;
      case 7:
        return SUSPENDED;
      case 8:
        return CREATED;
      case 9:
        return DELETED;
      case 10:
        return NOT_PROCESSED;
      default:
        return NOT_SET;
    }
  }

  /**
   * Since these constants are used inside toProcessingStatus, they must stay static final fields
   * of this class; a new status needs a case added to both switches as well as a new constant
   * here.
   */
  public final static TaskProcessingStatus NOT_SET =
         new TaskProcessingStatus(-1);

  public final static TaskProcessingStatus WAITING =
         new TaskProcessingStatus(0);

  public final static TaskProcessingStatus PROCESSING =
         new TaskProcessingStatus(1);

  public final static TaskProcessingStatus COMMITTING =
         new TaskProcessingStatus(2);

  public final static TaskProcessingStatus ABORTING =
         new TaskProcessingStatus(3);

  public final static TaskProcessingStatus
        ABORTED = new TaskProcessingStatus(4);

  public final static TaskProcessingStatus
        COMPLETED = new TaskProcessingStatus(5);

  public final static TaskProcessingStatus
        FAILED = new TaskProcessingStatus(6);

  public final static TaskProcessingStatus
        SUSPENDED = new TaskProcessingStatus(7);

  public final static TaskProcessingStatus CREATED =
        new TaskProcessingStatus(8);

  public final static TaskProcessingStatus DELETED =
        new TaskProcessingStatus(9);

  public final static TaskProcessingStatus NOT_PROCESSED =
        new TaskProcessingStatus(10);
}

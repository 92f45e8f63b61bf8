package com.caldazo.task.utils;

/**
 * Defines what kind of processing is required
 * to be performed on the task (part) that this order belongs to:
 * either STARTUP or RUNTIME policies.
 */
public final class TaskPolicyType  {
  private final int processingPolicy;

  private TaskPolicyType(int procPolicy) {
    this.processingPolicy = procPolicy;
  }

  /**
   * Codes 0 and 1 map to STARTUP and RUNTIME; every other code, including the -1 of INVALID,
   * prints "INVALID".
   */
  public final String toString(){
      switch (this.processingPolicy) {
      case 0:
        return "STARTUP";
      case 1:
        return "RUNTIME";
      default:
        return "INVALID";
      }
    }

  /**
   * The private constructor makes these three constants the only instances, so comparing them with
   * == is reliable.
   */
  public static final TaskPolicyType INVALID = new TaskPolicyType(-1);
  public static final TaskPolicyType STARTUP = new TaskPolicyType(0);
  public static final TaskPolicyType RUNTIME = new TaskPolicyType(1);
}

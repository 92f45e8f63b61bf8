package com.caldazo.task.utils;

/**
 * Defines what kind of processing is performed on the task part that
 * this order refers to: the order of processing is FORWARD or BACKWARD.
 */
public final class TaskOrderType  {
  private final int processingOrder;

  private TaskOrderType(int procOrder) {
    this.processingOrder = procOrder;
  }

  /**
   * Only 0 and 1 have names; any other code, including the -1 of INVALID, prints "INVALID".
   */
  public final String toString(){
    switch (this.processingOrder) {
    case 0:
      return "FORWARD";
    case 1:
      return "BACKWARD";
    default:
      return "INVALID";
    }
  }

  /**
   * Instances are compared by identity since the constructor is private and no equals is defined;
   * these three constants are the only values.
   */
  public static final TaskOrderType INVALID = new TaskOrderType(-1);
  public static final TaskOrderType FORWARD = new TaskOrderType(0);
  public static final TaskOrderType BACKWARD = new TaskOrderType(1);
}

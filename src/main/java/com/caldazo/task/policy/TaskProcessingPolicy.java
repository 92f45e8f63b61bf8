package com.caldazo.task.policy;

import com.caldazo.task.utils.TaskOrderType;
import com.caldazo.task.utils.TaskPolicyType;

/**
 * <p>
 * Implementation of the
 * <code>TaskPolicy</code> interface used the configure the processing of the tasks.
 * </p>
 */
public final class TaskProcessingPolicy
implements TaskPolicy
{
    //
    // Private members
    //

    /**  Processing policy type. */
    private final TaskPolicyType processingPolicy;
    /** Task timeout. */
    private int                  taskTimeOut        = -1;
    /** Processing order this is used for tasks which will be scheduled in the task manager's consumers. */
    private TaskOrderType        taskOrderType      = TaskOrderType.INVALID;



    //
    // Public method(s)
    //


    /**
     * Constructor for our <code>TaskProcessingPolicy</code> class.
     *
     * @param policyType : the policy type this instance will use
     */
    public TaskProcessingPolicy(TaskPolicyType policyType)
    {
        // The policy type is fixed for the life of the object; only the order and timeout can
        // change afterwards.
        processingPolicy = policyType;
    }

    /**
     * <p>
     * Getter for the Task processing policy.
     * </p>
     *
     * @return the {@link TaskPolicyType} defining the current Task processing activity.
     */
    public final TaskPolicyType getPolicyType()
    {
        return processingPolicy;
    }


    /**
     * <p>
     * Getter for the ordering expected when processing the distictive tasks for this policy.
     * </p>
     *
     * @return a TaskOrderType define whether processing order is "forward" or "backward".
     */
     public final TaskOrderType getProcessingOrder()
     {
         // Stays INVALID until a setter is called, and the producer manager rejects runtime
         // scheduling for any order other than FORWARD or BACKWARD.
         return taskOrderType;
     }

     /**
      * <p>
      * Getter for the stated timeout value for the task processing.
      * </p>
      *
      * @return the value for the Task timeout.
      */
     public final int getTaskTimeOut()
     {
         // -1 is the value when no timeout has been set.
         return taskTimeOut;
     }


     /**
      * <p>
      * Setter for the ordering expected when processing the distictive tasks for this policy.
      * </p>
      *
      * @param orderType : whether processing order is "forward" or "backward".
      */
      public final void setProcessingOrder(TaskOrderType orderType)
      {
          // No check is made here, so INVALID or null can be stored and will only fail later when
          // a runtime task is scheduled.
          taskOrderType = orderType;
      }

      /**
       * <p>
       * Setter for the stated timeout value for the task processing.
       * </p>
       *
       * @param timeOutValue : the value for the Task timeout.
       */
      public final void setTaskTimeOut(int timeOutValue)
      {
        taskTimeOut = timeOutValue;
      }


}

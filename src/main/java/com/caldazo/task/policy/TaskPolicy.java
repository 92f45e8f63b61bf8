package com.caldazo.task.policy;

import com.caldazo.task.utils.TaskPolicyType;

/**
 * <p>
 * The <code>TaskPolicy</code> defines the general interface for classes that provide additional
 * parameters on how a Task will be handled.
 * </p>
 */
public interface TaskPolicy
{

    /**
     * <p>
     * Getter for the Task processing policy.
     * </p>
     *
     * @return the {@link TaskPolicyType} defining the current Task processing activity.
     */
    public TaskPolicyType getPolicyType();


}

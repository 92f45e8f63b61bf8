package com.caldazo.task.persistent;

import com.caldazo.task.client.TaskDetails;
import com.caldazo.task.client.TaskHandle;
import com.caldazo.task.exceptions.ComponentRegistrationException;
import com.caldazo.task.exceptions.DuplicateRegistrationException;
import com.caldazo.task.exceptions.TaskInvalidStatusException;
import com.caldazo.task.services.TaskCommitActor;
import com.caldazo.task.utils.TaskProcessingStatus;

/**
 *  This class is a proxy to external Clients that
 *  interact with Task, and its TaskHandle operations.
 */
public final class TaskProxy
    implements TaskHandle
{
    private TaskPersistent taskPersistentImpl = null;

    /**
     * Default empty constructor
     */
    public TaskProxy()
    {
    }

    /**
     * Constructor that accepts TaskPersistent as argument.
     * @param taskPersistentImpl
     */
    public TaskProxy(TaskPersistent taskPersistentImpl)
    {
        this();
        this.taskPersistentImpl = taskPersistentImpl;
    }

    /**
     * Returns The task identifier. For example, ARR-FIPS;QMDSMSCDR;20000122140500;3600;1234567
     * @return TaskId
     */
    public String getTaskId()
    {
        if (null != taskPersistentImpl)
        {
            // The id comes from the persistent's getName(), not from its TASKID column.
            return taskPersistentImpl.getTaskId();
        }
        else
        {
            // Without a backing persistent, the id is an empty string rather than null.
            return "";
        }
    }

    /**
     * Method is used for getting to the Task's TaskDetails Interface.
     * @return TaskDetails
     */
    public TaskDetails getTaskDetails()
    {
        // May return null when the proxy was built with the no-argument constructor.
        return taskPersistentImpl;
    }

    /**
     * Indicates to the Task that the TaskComponents
     * should no longer continue processing the Task.
     * @throws TaskInvalidStatusException
     */
    public void abort()
               throws TaskInvalidStatusException
    {
        // Always throws, so callers must handle TaskInvalidStatusException on every abort.
        throw new TaskInvalidStatusException("abort() NOT IMPLEMENTED");
    }

    /**
     * Registers a TaskCommitActor under the given identifier. Currently does nothing.
     * @param commitActorName
     * @param commitActor
     * @throws ComponentRegistrationException
     */
    public void registerCommitActor(String commitActorName,
                                    TaskCommitActor commitActor)
                             throws DuplicateRegistrationException,
                                    ComponentRegistrationException
    {
    }

    /**
     * Registers A TaskCommitActor to this Task ( the one the method is called on ).
     * @param commitActor The TaskCommitActor to be registered. This method will use the toString() method to get a name for
     * commitActor. To register a TaskCommitActor with a specifed name use the version of the method that
     * accepts a String identifier as the first argument.
     * @return String the identifier the actor was registered under
     * @throws ComponentRegistrationException if commitActor is null
     */
    public String registerCommitActor(TaskCommitActor commitActor)
                               throws DuplicateRegistrationException,
                                      ComponentRegistrationException
    {
        if (null == commitActor)
        {
            throw new ComponentRegistrationException("Commit Actor reference is null");
        }

        // The actor's toString() becomes its registration id, so two actors with equal strings map
        // to the same id.
        String commitActorId = commitActor.toString();

        registerCommitActor(commitActorId,
                            commitActor);

        return commitActorId;
    }

    /**
     * Returns the task status.
     * @return status The TaskProcessingStatus of the Task
     */
    public TaskProcessingStatus getTaskStatus()
    {
        if (null != taskPersistentImpl)
        {
            return taskPersistentImpl.getTaskStatus();
        }
        else
        {
            // Without a backing persistent the status is NOT_SET, so this never returns null.
            return TaskProcessingStatus.NOT_SET;
        }
    }
}

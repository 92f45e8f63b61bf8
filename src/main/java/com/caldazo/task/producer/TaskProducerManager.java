package com.caldazo.task.producer;

import com.caldazo.log.NullLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.queue.MessagingException;
import com.caldazo.task.client.TaskDetailsHolder;
import com.caldazo.task.config.TaskProducerConfiguration;
import com.caldazo.task.exceptions.ComponentNotRegisteredException;
import com.caldazo.task.exceptions.DuplicateRegistrationException;
import com.caldazo.task.exceptions.TaskException;
import com.caldazo.task.persistent.TaskPersistent;
import com.caldazo.task.policy.TaskProcessingPolicy;
import com.caldazo.task.queue.TaskComparator;
import com.caldazo.task.queue.TaskMessageWrapper;
import com.caldazo.task.queue.TasksQueue;
import com.caldazo.task.services.TaskInitiator;
import com.caldazo.task.utils.TaskCommitRegistration;
import com.caldazo.task.utils.TaskListenersRegistration;
import com.caldazo.task.utils.TaskOrderType;
import com.caldazo.task.utils.TaskPolicyType;
import com.caldazo.task.utils.TaskProcessingStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * <p>
 * The TaskProducerManager is responsible for maintaining the task queue (tasks waiting for execution)
 * and calling the task initiator once the processing is started.
 * </p>
 *
 * <p>
 * The <code>tasks</code> that a producer can handle, are parsed at start-up to apply some processing
 * policy. These policies contain some processing features (i.e. sequential order of the tasks).
 * Tasks scheduled during start-up are held in a list and queued, sorted by the start-up policy
 * order, once the policy is switched.
 * </p>
 */
public final class TaskProducerManager
{

    //
    // private member(s)
    //

    /** the logger. */
    private CTLogger     category           = new NullLogger();
    /** the commit components. */
    private TaskCommitRegistration commitComponents       = null;
    /** the listener components. */
    private TaskListenersRegistration listenerComponents     = null;
    /** the id of the task initiator. */
    private String       taskInitiatorId    = null;
    /** the task initiator. */
    private TaskInitiator taskInitiator      = null;
    /** the queue. */
    private TasksQueue   tasksQueue         = null;
    /** the currently processed task. */
    private TaskPersistent currentTask         = null;
    /** our configuration. */
    private TaskProducerConfiguration configuration      = null;
    /** the processing policy */
    private TaskProcessingPolicy currentPolicyConfig = null;
    /** A list of tasks hold at startup */
    private ArrayList    startupPersistedTasks = null;
    /** the last sequence ID */
    private int          lastSequenceId     = 0;
    /** the total number of tasks for this task producer. */
    private int          numberTaskProcessors    = 0;
    /** the number tasks being processed currently by this producer. */
    private int          outstandingTaskProcessors = 0;
    /** keep a track of the final process status **/
    private TaskProcessingStatus finalCompletionStatus = TaskProcessingStatus.NOT_SET;

    //
    // Public method(s)
    //

    /**
     * <p>
     * Constructor.
     * </p>
     *
     * @param taskConfiguration : the configuration of the producer.
     */
    public TaskProducerManager(TaskProducerConfiguration taskConfiguration)
    {

        // get the category

        category = LoggingManager.getLogger(this.getClass());

        // set our configuration

        configuration = taskConfiguration;

        // create the registration objects


        commitComponents = new TaskCommitRegistration();
        // The policy must be STARTUP before the queue exists, so early scheduled tasks go to the
        // startup list rather than the queue.
        listenerComponents = new TaskListenersRegistration();

        // Allocate enough memory to hold 20 tasks,
        // the object will only grow when needed.

        startupPersistedTasks = new ArrayList(20);

        // initialise the queue to startup followed by the startup tasks list.

        setCurrentProcessingPolicy(TaskPolicyType.STARTUP);

        // The queue starts suspended; nothing runs until resumeProcessing is called. If queue
        // creation fails, tasksQueue stays null and later calls on it will throw.
        try
        {
            // create the message queue

            tasksQueue = new TasksQueue(this);

            // add the consumer for our task process.

            tasksQueue.addMessageConsumer(new TaskConsumer(this));

            // Assume that no processing must start automatically

            suspendProcessing();

            if(category.isDebug2On())
            {
                category.debug2 ("Task queue initialised for " + configuration.getTaskProducerId());
            }
       }
       catch (MessagingException e)
        {
            category.error (e);
        }
    }


    /**
     * Overridden <b>protected</b> finalizer to reset references to help the GC do its job properly.
     */
    protected final void finalize()
        throws Throwable
    {

        // release all tasks consumer resources

        commitComponents = null;
        listenerComponents = null;

        // clear all remaining tasks

        tasksQueue.terminate();
        tasksQueue = null;

        configuration       = null;
        currentPolicyConfig = null;
        taskInitiatorId     = null;
        taskInitiator       = null;

        // The queue is terminated before its reference is dropped so pending tasks are released.
        super.finalize();
    }


    /**
     * <p>
     * Register a task initiator for that producer ID. If a duplication name registration is attempted
     * and exception is thrown.
     * </p>
     *
     * @throws DuplicateRegistrationException if a task initiator id would be duplicated.
     */
    public final synchronized void registerTaskInitiator(String taskInitiatorId, TaskInitiator initiator)
        throws DuplicateRegistrationException
    {
        // A task initiator can only be registered once

        if (taskInitiator != null || this.taskInitiatorId != null)
        {
            // Only one initiator per producer; a second registration fails even with the same id.
            throw new DuplicateRegistrationException(getTaskProducerId() + " has already a registered Task Initiator:" + this.taskInitiatorId);
        }

        this.taskInitiatorId = taskInitiatorId;
        taskInitiator        = initiator;
        // The initiator counts as one processor alongside any added through
        // incrementProcessorsNumber.
        numberTaskProcessors++;

    }


    /**
     * <p>
     * Deregister the task initiator for that producerID.
     * </p>
     *
     * @throws ComponentNotRegisteredException if the component to deregister has not been registered
     * overwise.
     */
    public final synchronized void deregisterTaskInitiator(String taskInitiatorId)
        throws ComponentNotRegisteredException
    {
        // Ids are compared ignoring case, so "ABC" deregisters an initiator registered as "abc".
        if (this.taskInitiatorId == null || taskInitiator == null   ||
            taskInitiatorId == null || taskInitiatorId.compareToIgnoreCase(this.taskInitiatorId) != 0)
        {
            throw new ComponentNotRegisteredException(taskInitiatorId + " is not registered as a Task Initiator for " + getTaskProducerId());
        }

        // Reset the taskInitiator Id and the task initiator

        this.taskInitiatorId = null;
        taskInitiator        = null;
        numberTaskProcessors--;
    }


    /**
     * <p>
     * Getter for thelist of currently scheduled tasks. The list is formatted as a set of
     * TaskDetailsHolder objects, which allows clients to manage the data they receive back
     * without worrying about transactions.
     * </p>
     *
     * @return a list of TaskDetailsHolder objects: the current task, if any, followed by the
     * pending tasks of the queue.
     */
    public final synchronized List getScheduledTasks()
    {
        // The current task comes first in the result, followed by pending tasks in queue order;
        // null wrappers and null tasks are skipped.
        ArrayList result = new ArrayList(40);

        // get the current task

        if (currentTask != null)
        {
            // Copy the task details into a holder object

            TaskDetailsHolder holder  = new TaskDetailsHolder(currentTask.getTaskId(),
                                                              currentTask.getTaskStartTime().longValue(),
                                                              currentTask.getTaskEndTime().longValue(),
                                                              currentTask.getTaskCreationTime().longValue(),
                                                              currentTask.getProducerId(),
                                                              currentTask.getDataLocation(),
                                                              currentTask.getAdditionalInformation());

            // Add the holder object to the array list

            result.add(holder);
        }

        // get the queued tasks

        try
        {

            // Get the tasks scheduled in the producer

            ArrayList list = tasksQueue.getPendingMessages();

            // if there are any tasks to process

            if (null != list)
            {
                // Create an iterator that can be used to process the pending tasks

                ListIterator  iterator = list.listIterator();
                TaskPersistent       task;
                TaskMessageWrapper   taskWrapper = null;

                // Process all the tasks

                while (iterator.hasNext())
                {
                    // Get one task

                    taskWrapper  = (TaskMessageWrapper)iterator.next();

                    if (null == taskWrapper)
                    {
                        continue;
                    }

                    // get the task as  a persistent object

                    task = taskWrapper.getTask();

                    if (null == task)
                    {
                        continue;
                    }

                    // Copy the task details into a holder object

                    TaskDetailsHolder holder  = new TaskDetailsHolder(task.getTaskId(),
                                                                      task.getTaskStartTime().longValue(),
                                                                      task.getTaskEndTime().longValue(),
                                                                      task.getTaskCreationTime().longValue(),
                                                                      task.getProducerId(),
                                                                      task.getDataLocation(),
                                                                      task.getAdditionalInformation());

                    // Add the holder object to the array list

                    result.add(holder);

                }
            }
       }
       catch (MessagingException e)
       {
           category.error (e);
       }

       return (result);
    }


    /**
     * <p>
     * Queue or re-order, according to its priority, a task.
     * </p>
     *
     * @param task : the Task that must be added to the priority queue.
     *
     * @throws TaskException thrown whenever any part of the processing pipeline fails
     */
    public final synchronized void scheduleTask(final TaskPersistent task)
        throws TaskException
    {
        // get the current processing order

        TaskOrderType currentOrder = currentPolicyConfig.getProcessingOrder();

        // Add the task into the priority queue

        if(getCurrentProcessingPolicy() == TaskPolicyType.STARTUP)
        {
            // keep in a temp array for later scheduling

            startupPersistedTasks.add(task);

            // During startup the highest sequence id seen is kept so ids handed out later do not
            // collide with persisted tasks.
            int seqId = task.getSequenceId();

            if(seqId > lastSequenceId)
            {
                lastSequenceId = seqId;
            }
        }
        // if run time then we add task to queue, according to ordering scheme
        else if(getCurrentProcessingPolicy() == TaskPolicyType.RUNTIME)
        {
            // add the run time task

            if(category.isDebug1On())
            {
                category.debug1 ("Scheduling Task (RUNTIME), " + task);
            }

            // if processing is forward

            if(currentOrder == TaskOrderType.FORWARD)
            {
                // FORWARD adds to the tail, BACKWARD to the head, so the newest task runs first in
                // BACKWARD order.
                tasksQueue.append(new TaskMessageWrapper(task));
            }
            // if processing is backward
            else if(currentOrder == TaskOrderType.BACKWARD)
            {
                tasksQueue.prepend(new TaskMessageWrapper(task));
            }
            else
            {
                // An INVALID order, the default of a policy, makes runtime scheduling fail.
                throw new TaskException("Unable to scheduled Task (RUNTIME)," + task);
            }

            if(category.isDebug1On())
            {
                category.debug1 ("Task " + task + " successfully scheduled...");
            }
        }
        else
        {
            // Only STARTUP and RUNTIME policies accept tasks.
            throw new TaskException("Unsupported processing policy");
        }

    }


    /**
     * <p>
     * Public method that can be called by this and other packages to get the
     * next sequence number to create a new Task sequence ID.
     * </p>
     *
     * @return the next sequence ID for our task
     */
    public final synchronized int getNextSequenceId()
    {
        // check if our Task sequence id has gone full circle and sets it back to 0 to
        // restart again the sequence - This can happen as our sequence id goes from
        // 0 to MAX_INT

        if(lastSequenceId == Integer.MAX_VALUE )
        {
            // Wraps after Integer.MAX_VALUE, so the next id returned is 1.
            lastSequenceId = 0;
        }
        else
        {
            // double check that the queue is not empty and there is no current processing
            // if so we can also reset the sequence ID.

            if(!tasksQueue.isMessageAvailable() && currentTask == null && startupPersistedTasks.isEmpty())
            {
                // With an empty queue, no current task and no startup task held the sequence
                // restarts, so the next id is 1 again.
                lastSequenceId = 0;
            }
        }

        return ++lastSequenceId;
    }



    /**
     * <p>
     * Public method that can be called by this and other packages to re-set the sequence ID
     * to 0.
     * </p>
     *
     */
    public final synchronized void resetSequenceId()
    {
         lastSequenceId = 0;
    }


    /**
     * <p>
     * Resume the task processing.
     * </p>
     *
     */
    public final synchronized void resumeProcessing()
    {
        if(category.isDebug1On())
        {
            category.debug1 ("Resuming the processing for Task Producer:" + getTaskProducerId());
        }

        // Resume the queue and request the processing of the next available task

        tasksQueue.resume();
        // The request makes the queue look for a waiting message immediately instead of waiting
        // for the next enqueue.
        tasksQueue.request();

        if(category.isDebug1On())
        {
            category.debug1 ("Processing for Task Producer:" + getTaskProducerId() + " is now resumed...");
        }
    }


    /**
     * <p>
     * Suspend the task processing.
     * </p>
     *
     */
    public final synchronized void suspendProcessing()
    {
        if(category.isDebug1On())
        {
            category.debug1 ("Suspending the processing for Task Producer:" + getTaskProducerId());
        }

        tasksQueue.suspend();
    }


    /**
     * <p>
     * Set the current task being processed (to null or to something else).
     * </p>
     *
     * @param task : the TaskPersistent
     */
    public final synchronized void setCurrentTask(final TaskPersistent task)
    {

        if(category.isDebug2On())
        {
            category.debug2 ("Setting current task for producer " + getTaskProducerId() +  " to <" + task + ">");
        }

        if(task != null)
        {
            currentTask               = task;
            // Every registered processor must report back before the task counts as finished; e.g.
            // two processors give an outstanding count of 2.
            outstandingTaskProcessors = numberTaskProcessors;
        }
        else
        {
            outstandingTaskProcessors = 0;
            // Clearing the task also resets the combined completion status for the next task.
            finalCompletionStatus     = TaskProcessingStatus.NOT_SET;
            currentTask               = null;
        }
    }


    /**
     * <p>
     * Decrement the number of processors running.
     * </p>
     *
     * @param completionStatus : the status returned by a processor once execution has finished
     *
     * @return the number of processors running for this producer
     */
    public final synchronized int decrementCurrentProcessorsNumber(TaskProcessingStatus completionStatus)
    {
        if(category.isDebug2On())
        {
            category.debug2 ("Decrementing number of processors for <" + currentTask + ">");
        }

        // check if there is a task being processed.

        if(currentTask != null && outstandingTaskProcessors > 0)
        {
            try
            {
                setFinalCompletionStatus(completionStatus);
            }
            catch (TaskException e)
            {
                // An invalid status reported by a processor is treated as a failure of the whole
                // task.
                finalCompletionStatus = TaskProcessingStatus.FAILED;
            }

            // decrement next our processors count

            return --outstandingTaskProcessors;
        }
        else
        {
            if(category.isDebug2On())
            {
                category.debug2 ("No task currently being processed in " + getTaskProducerId());
            }

            // no task is being processed or no processor is outstanding: 0 is returned

            return 0;
        }
    }

    /**
     * <p>
     * Increment by one the total number of processors for a task producer
     * </p>
     */
    public final synchronized void incrementProcessorsNumber()
    {
        if(category.isDebug4On())
        {
            // Guarded by the debug4 level yet logged at debug2.
            category.debug2 ("Incrementing total number of processors for " + getTaskProducerId());
        }

         ++numberTaskProcessors;
    }

    /**
     * <p>
     * Setter for the current processing policy. When switching from STARTUP, the tasks
     * held in the list are re-scheduled.
     * </p>
     *
     * @param newPolicy : the type of policy to apply for the rest of this
     * application's lifetime.
     */
    public final synchronized void setCurrentProcessingPolicy(TaskPolicyType newPolicy)
    {
        // if it has changed

        if(newPolicy != getCurrentProcessingPolicy())
        {
            // if we used to be on STARTUP, then we must re-schedule the tasks
            // queued in our startup array

            if(getCurrentProcessingPolicy() == TaskPolicyType.STARTUP)
            {
                // sort out our queue in order to maintain the ordering of the
                // tasks when we flush it into the queue

                sortStartupQueue();

                // schedule them all

                ListIterator iterator = startupPersistedTasks.listIterator();

                while(iterator.hasNext())
                {
                    // Startup tasks are appended in sorted order, so the comparator alone decides
                    // their final queue order.
                    tasksQueue.append(new TaskMessageWrapper((TaskPersistent)iterator.next()));
                }

                if(category.isDebug1On())
                {
                    // The count is read before the list is cleared below.
                    category.debug1 (startupPersistedTasks.size() + " Tasks have been re-scheduled at startup for " + getTaskProducerId());
                }

                // reset the list

                startupPersistedTasks.clear();
            }

            // switch config

            currentPolicyConfig = configuration.getProcessingPolicy(newPolicy);
        }
    }


    /**
     * <p>
     * Getter for the task currently being processed.
     * </p>
     *
     * @return the current task, null if none is being processed
     */
    public final synchronized TaskPersistent getCurrentTask()
    {
        return currentTask;
    }

    /**
     * <p>
     * Getter for the registered {@link TaskInitiator TaskInitiator}.
     * </p>
     *
     * @return the reference to the Task Initiator if set, null otherwise.
     *
     * @see TaskInitiator
     */
    public final synchronized TaskInitiator getTaskInitiator()
    {
        return taskInitiator;
    }


    /**
     * <p>
     * Getter for the latest {@link TaskProcessingStatus final completion status}.
     * </p>
     *
     * @return the final completion status of the current task.
     */
    public final synchronized TaskProcessingStatus getFinalCompletionStatus()
    {
        return finalCompletionStatus;
    }


    /**
     * <p>
     * Getter for the total number of processors for a task producer.
     * </p>
     *
     * @return the total number of processors
     */
    public final synchronized int getNbTaskProcessors()
    {
        return numberTaskProcessors;
    }

    /**
     * <p>
     * Getter for this object's producer ID
     * </p>
     *
     * @return producer ID
     */
    public final synchronized String getTaskProducerId()
    {
        return configuration.getTaskProducerId();
    }


    /**
     * <p>
     * Getter for the collection list of Task commit components.
     * </p>
     *
     * @return the TaskCommitRegistration object.
     */
    public final synchronized TaskCommitRegistration getCommitComponents()
    {
        return commitComponents;
    }


    /**
     * <p>
     * Getter for the collection list of Task listeners.
     * </p>
     *
     * @return the TaskListenersRegistration.
     */
    public final synchronized TaskListenersRegistration getListenerComponents()
    {
        return listenerComponents;
    }



    /**
     * <p>
     * Return the current processing policy.
     * </p>
     *
     * @return the current policy as {@link TaskPolicyType} type.
     */
    public final synchronized TaskPolicyType getCurrentProcessingPolicy()
    {
        if(null != currentPolicyConfig)
        {
            return currentPolicyConfig.getPolicyType();
        }
        else
        {
            // Used before any policy is set, so the first call of setCurrentProcessingPolicy
            // always sees a change.
            return TaskPolicyType.INVALID;
        }
    }

    /**
     * <p>
     * Return whether the producer is processing a task.
     * </p>
     *
     * @return true if it is, false otherwise. In reality the method returns true
     * if the currentTask is not null. This variable is set by the TaskConsumer
     * class when processing the message queue.
     */
    public final synchronized boolean isTaskBeingProcessed()
    {
        if(currentTask == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }


    /**
     * <p>
     * Return whether the producer has a task initiator to process its tasks.
     * </p>
     *
     * @return true if there is to be some automatic processing.
     */
    public final synchronized boolean tasksAreToBeProcessed()
    {
        return (taskInitiator != null);
    }





    /**
     * <p>
     * Method to be called to request the queue of this producer to check if there are messages to be
     * processed.
     * </p>
     *
     */
    public final void checkForOutstandingActivities()
    {
        // Not synchronized; it reads tasksQueue without the producer lock.
        tasksQueue.request();
    }


    /**
     * <p>
     * Method to access the tasks channel notifying method.
     * </p>
     *
     */
    public final void dequeueTasksFromConsumer()
    {
        // Called by the consumer after a task could not be started, so the next message is
        // offered.
        tasksQueue.notifyMessageConsumers();
    }


    //
    // private methods / inner classes
    //

    /**
     * <p>
     * Setter for the current task processing result. The type chosen can be of the following types :
     * (a) {@link TaskProcessingStatus#FAILED}
     * (b) {@link TaskProcessingStatus#COMPLETED}
     * (c) {@link TaskProcessingStatus#ABORTED}
     * (d) {@link TaskProcessingStatus#NOT_SET}
     * in order to be able to flag correctly the fail/success of all its consumers.
     * </p>
     *
     * @param newStatus: the task processing result
     *
     * @throws TaskException if the status is not a valid completion status
     */
    private final void setFinalCompletionStatus(TaskProcessingStatus newStatus)
      throws TaskException
    {
        // check whether the new processing status is different

        if(finalCompletionStatus != newStatus)
        {
            // only completed, failed, aborted or not set are valid completion statuses.

            if(newStatus == TaskProcessingStatus.COMPLETED)
            {
                // only set it if no status has been set yet

                if(finalCompletionStatus == TaskProcessingStatus.NOT_SET)
                {
                    // COMPLETED never overrides FAILED or ABORTED; the worst result among
                    // processors wins.
                    finalCompletionStatus = newStatus;
                }
            }
            else if(newStatus == TaskProcessingStatus.FAILED)
            {
                // only overwrite an unset or completed status

                if(finalCompletionStatus == TaskProcessingStatus.NOT_SET ||
                   finalCompletionStatus == TaskProcessingStatus.COMPLETED)
                {
                    // FAILED replaces only NOT_SET or COMPLETED, so an ABORTED status is kept.
                    finalCompletionStatus = newStatus;
                }
            }
            else if(newStatus == TaskProcessingStatus.ABORTED)
            {
                // ABORTED always wins over any earlier status.
                finalCompletionStatus = newStatus;
            }
            else if(newStatus == TaskProcessingStatus.NOT_SET)
            {
                // reset it

                finalCompletionStatus = newStatus;
            }
            else
            {
                // Statuses such as WAITING or PROCESSING are rejected; the caller turns this into
                // FAILED.
                throw new TaskException("Invalid final processing status:" + newStatus);
            }
        }
    }


    /**
     * <p>
     * Method to sort out the Task objects held in the
     * {@link #startupPersistedTasks array list} by the startup policy order.
     * </p>
     *
     */
    private final void sortStartupQueue()
    {
        // sort the queue according to the comparator and understand which order must be
        // applied.

        Collections.sort(startupPersistedTasks, new TaskComparator(currentPolicyConfig.getProcessingOrder()));
    }



}

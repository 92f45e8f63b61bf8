package com.caldazo.task.producer;

import com.caldazo.log.NullLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.task.exceptions.ComponentNotRegisteredException;
import com.caldazo.task.exceptions.TaskException;
import com.caldazo.task.persistent.TaskPersistent;
import com.caldazo.task.servant.TaskManagerServant;
import com.caldazo.task.utils.TaskComponentsRegistration;
import com.caldazo.task.utils.TaskProcessingStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * <p>
 * The TaskProducerCollection provides methods to register/deregistered, mainatin and remove
 * TaskProducerManager objects.
 * </p>
 */
public final class TaskProducerCollection
    extends TaskComponentsRegistration
{

    //
    // Private member(s)
    //
    /** the logger. */
    private CTLogger         category = new NullLogger();
    /** Task Manager servant - used to update the attributes of the dispatched tasks. */
    private TaskManagerServant taskMgrServant = null;

    //
    // Public method(s)
    //

    /**
     * Contructor for the TaskProducerCollection.
     *
     * @param taskMgrServant : the task manager servant used to update the task attributes
     */
    public TaskProducerCollection(TaskManagerServant taskMgrServant)
    {
        super();

        // create the logger

        category = LoggingManager.getLogger(this.getClass());

        // set our servant member

        this.taskMgrServant = taskMgrServant;
    }


    /**
     * <p>
     * Getter for a Task Producer Manager
     * </p>
     *
     * @param producerId : the producer to get
     *
     * @return the producer
     */
    public final synchronized TaskProducerManager getTaskProducerManager(String producerId)
        throws ComponentNotRegisteredException
    {
        return ((TaskProducerManager)super.get(producerId));
    }


    /**
     * <p>
     * Dispatch the tasks passed as a parameters according to their producer ID.
     * </p>
     *
     * @param  listOfTasks: the tasks to dispatch to the relevant Task Producer instance.
     *
     * @return a Collection of the tasks that could not be scheduled automatically.
     */
    public final Collection dispatch(final Collection listOfTasks)
    {

        ArrayList            nonScheduledTasks = new ArrayList();

        // if there are no tasks to process

        if(null == listOfTasks)
        {
            // A null input yields an empty result rather than an exception.
            return (nonScheduledTasks);
        }

        // iterate over the list of tasks

        Iterator             taskIterator      = listOfTasks.iterator();
        TaskPersistent       theTask           = null;
        TaskProcessingStatus status            = null;
        TaskProducerManager  theProducer       = null;
        String               producerId        = null;

        while (taskIterator.hasNext())
        {
            // get the task as a Persistent object

            theTask = (TaskPersistent)taskIterator.next();

            // get the status of the task

            status       = theTask.getTaskStatus();
            // Reset on each pass so a producer from the previous task can never be reused.
            theProducer  = null;

            // only tasks with no status set, or created, waiting, processing, committing or
            // suspended are queued to their producer.

            if(isTaskToBeQueued(status))
            {
                // get our producer ID

                producerId = theTask.getProducerId();

                // See if we can find a producer for this

                try
                {
                    theProducer  = getTaskProducerManager(producerId);
                }
                catch(TaskException e)
                {
                    // the producer has not been defined: the task cannot be scheduled

                    if(category.isDebug2On())
                    {
                        category.debug2 ("Task <" + theTask.getTaskId() + "> cannot be scheduled: producer not defined");
                    }

                    // Tasks whose producer is unknown are returned to the caller instead of being
                    // dropped.
                    nonScheduledTasks.add(theTask);

                    // get and process the next task

                    continue;
                }


                // A failure here is logged and the task is returned in the non-scheduled list.
                try
                {
                    // Schedule the task to the relevant producer; attribute 10 is the task state

                    if( theTask.getTaskStatus() != TaskProcessingStatus.WAITING)
                    {
                        // The state is written only when it changes, to avoid a needless attribute
                        // update for tasks already WAITING.
                        taskMgrServant.setAttribute(theTask, 10, TaskProcessingStatus.WAITING);
                    }

                    theProducer.scheduleTask(theTask);
                }
                catch (TaskException e)
                {
                    category.error (e);

                    nonScheduledTasks.add(theTask);
                }
            }
            else
            {
                // Tasks in any other state, such as a finished one, are handed back unscheduled.
                nonScheduledTasks.add(theTask);
            }
        }

        return (nonScheduledTasks);
    }

    /**
     * <p>
     * Check whether a given status for a given task is to be queued.
     * </p>
     *
     * @return true if it is to be.
     */
    private final boolean isTaskToBeQueued(TaskProcessingStatus status)
    {

        // NOT_SET is accepted, so a task whose status was never assigned is still queued; null is
        // not listed and is rejected.
        if( status != TaskProcessingStatus.WAITING          &&
            status != TaskProcessingStatus.PROCESSING       &&
            status != TaskProcessingStatus.COMMITTING       &&
            status != TaskProcessingStatus.SUSPENDED        &&
            status != TaskProcessingStatus.CREATED          &&
            status != TaskProcessingStatus.NOT_SET)
        {
            return false;
        }

        return true;
    }


}

package com.caldazo.task.producer;

import com.caldazo.log.NullLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.queue.Consumer;
import com.caldazo.queue.Message;
import com.caldazo.task.exceptions.TaskException;
import com.caldazo.task.persistent.TaskPersistent;
import com.caldazo.task.queue.TaskMessageWrapper;
import com.caldazo.task.servant.TaskManagerServant;
import com.caldazo.task.services.TaskInitiator;
import com.caldazo.task.utils.TaskProcessingStatus;

/**
 * <p>
 * The <code>TaskConsumer</code> class being an implementation of the
 * {@link com.caldazo.queue.Consumer Consumer} interface, is designed to process the 
 * {@link TaskMessageWrapper messages} in its queue and triggers the {@link TaskInitiator} 
 * to kick-off the real task processing.
 * </p>
 */
  public final class TaskConsumer
    implements Consumer
  {
    //
    // Private member(s)
    //

    /** the logger. */
    private CTLogger         category = new NullLogger();
    /** the producer that holds the queue */
    private TaskProducerManager taskProducer = null;


    //
    // Public method(s)
    //


    /**
     * Constructor.
     * 
     * @param  taskProducer : the message provider as well as the queue holder for the messages.
     */
    public TaskConsumer(TaskProducerManager taskProducer)
    {
        category          = LoggingManager.getLogger(this.getClass());
        this.taskProducer = taskProducer;
    }


    /**
     * Overridden <b>protected</b> finalizer to reset references to help the GC do its job properly.
     */
    protected final void finalize()
      throws Throwable
    {
        taskProducer = null;
    }


    /**
     * Actual processing of the message available on the message queue.
     * 
     * @param message : the message that must be processed.
     * 
     * @throws TaskException if an error occurs while processing message.
     */
    public final void process(Message message)
      throws Exception
    {

        if(null == message)
        {
            // A null message is an error, while a wrapper holding a null task is silently ignored
            // further down.
            throw new TaskException("Null message supplied to Task consumer");
        }

        // cast the message back to a TaskMessageWrapper in order to access the TaskPersistent object
        
        TaskPersistent theTask = ((TaskMessageWrapper)message).getTask();

        if(category.isDebug3On())
        {
            // The task is logged before the null check below, so a null task still produces this
            // line.
            category.debug3 ("Starting processing for task <" + theTask  + ">");
        }

        category.debug3 ("Kicking-off garbage collection manually...");
        // Garbage collection and finalization are forced before every task, which runs the
        // finalizers of released producers and consumers; this costs time on each message.
        System.gc();
        System.runFinalization();
        category.debug3 ("Garbage collection done.");

        // check if task is not null

        if (null != theTask)
        {
            boolean ready = false;

            // if a task initiator is registered for the producer

            if (taskProducer.tasksAreToBeProcessed())
            {

                // get the task initiator object

                TaskInitiator initiator = taskProducer.getTaskInitiator();

                // if there is a task initiator

                if (null != initiator)
                {

                    // set it to producer, which keeps the task processing info in the same object !

                    taskProducer.setCurrentTask(theTask);

                    // Set the processing attribute for our task 

                    try
                    {
                        // set the start time for our task

                        long startTime = System.currentTimeMillis();

                        // attribute 10: task state, attribute 12: task time
                        TaskManagerServant.getTaskManager().setAttribute(theTask, 10, TaskProcessingStatus.PROCESSING);

                        // Attribute 10 is the task state and attribute 12 the task time; the start
                        // time is taken before the state update so both reflect the moment of
                        // kick-off.
                        TaskManagerServant.getTaskManager().setAttribute(theTask, 12, new Long(startTime));

                        // Kick-off the processing of our task

                        initiator.startTask(theTask.getTaskId(), theTask.getProducerId());

                        // Set only after the initiator accepted the task; any exception leaves it
                        // false so the task is marked NOT_PROCESSED below.
                        ready = true;
                    }
                    catch (TaskException e)
                    {
                        category.error (e);
                    }
                    catch(Exception e)
                    {
                        category.error (e);
                    }
                }
            }

            // if the process has not be successfully kicked-off

            if (!ready)
            {
                // Set the attributes of the current task and get the next object, if any

                try
                {
                    // Set the status

                    TaskManagerServant.getTaskManager().setAttribute(theTask, 10, TaskProcessingStatus.NOT_PROCESSED);

                    // update the time for our task

                    TaskManagerServant.getTaskManager().setAttribute(theTask, 12, new Long(System.currentTimeMillis()));
                }
                catch (TaskException e)
                {
                    // A failure to record NOT_PROCESSED is only logged; the current task is still
                    // cleared and dequeuing retriggered so the queue does not stall.
                    category.error (e);
                }

                // Reset the current task to null

                taskProducer.setCurrentTask(null);

                // retrigger the dequeuing of the task producer

                taskProducer.dequeueTasksFromConsumer();
            }
        }
    } // end of public void process(Message message)

}

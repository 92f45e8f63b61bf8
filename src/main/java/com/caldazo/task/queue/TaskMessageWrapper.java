package com.caldazo.task.queue;

import com.caldazo.queue.Message;
import com.caldazo.task.persistent.TaskPersistent;

/**
 * Special Message-derivate class used for holding tasks on the tasks queue.
 */
public final class TaskMessageWrapper extends Message {

    /**
     * The task is stored as passed, and a null task is accepted.
     */
    private TaskPersistent taskPersistent = null; 

    /**
     * Constructs new wrapper instance and initializes state depending on passed argument.
     * @param task reference to task object.
     */
    public TaskMessageWrapper (TaskPersistent task) {
        super();
        taskPersistent = task;
    }

    /**
     * Gives access to the task object stored in this wrapping object.
     * @return reference to task object.
     */
    public final TaskPersistent getTask () {
        return taskPersistent;
    }

    /**
     * Overrides java.lang.Object.finalize () to call superclass version
     * and clean-up.
     */
    protected final void finalize () throws Throwable {

        super.finalize ();

        // The reference is cleared after the superclass finalizer runs, so getTask returns null
        // from then on.
        taskPersistent = null;
    }
}

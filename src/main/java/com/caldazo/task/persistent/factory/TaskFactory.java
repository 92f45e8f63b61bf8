/*
 * Supplies the persistence layer with new, empty TaskPersistent objects through getInstance,
 * logging each one at debug level 4.
 */
package com.caldazo.task.persistent.factory;

import com.caldazo.log.NullLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.GenericPersistentFactory;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.task.persistent.TaskPersistent;

/**
 * <p>Description: Generic Persistent Factory for the Task<p>
 *
 */
public final class TaskFactory extends GenericPersistentFactory
{
    /** Logger */
    private CTLogger category = new NullLogger();

    /**
     * Constructor.
     */
    public TaskFactory()
    {
        super();
        // Replaces the NullLogger placeholder set on the field, so getInstance logs through the
        // logger configured for this class.
        category = LoggingManager.getLogger(getClass());
    }

    /**
     * @returns a new persistent contained by this factory.
     */
    public final Persistent getInstance()
    {
        category.debug4("TaskFactory: Instanciating new TaskPersistent object");
        // Each call builds a new object; none is cached or shared.
        TaskPersistent threadPersistent = new TaskPersistent();
        return threadPersistent;
    }
}

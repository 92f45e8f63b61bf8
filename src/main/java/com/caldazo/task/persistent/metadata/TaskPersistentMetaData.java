package com.caldazo.task.persistent.metadata;

import com.caldazo.persist.container.ContainerFactory;
import com.caldazo.persist.container.PersistentContainerFactory;
import com.caldazo.persist.spi.BusinessKeyGenerator;
import com.caldazo.persist.spi.PersistentDescriptor;
import com.caldazo.persist.spi.PersistentFactory;
import com.caldazo.persist.util.ContentFactory;
import com.caldazo.persist.util.PersistentContentFactory;
import com.caldazo.task.persistent.TaskPersistent;
import com.caldazo.task.persistent.TaskPersistentKey;
import com.caldazo.task.persistent.factory.TaskFactory;

/**
 * <p>
 * Meta data descriptor for the TaskPersitent class.
 * </p>
 */
public final class TaskPersistentMetaData
    implements PersistentDescriptor
{
    //
    // Private variable(s)
    //
    private PersistentFactory factory = null;
    private ContentFactory    contentFactory = null;


    //
    // Public method(s)
    //

    /**
     * Default constructor.
     */
    public TaskPersistentMetaData()
    {
        // The factory and content factory are created once per descriptor and handed out as the
        // same instances on every call, unlike the key generator and container factory below,
        // which are new on each call.
        factory = new TaskFactory();
        contentFactory = new PersistentContentFactory();
    }


    /**
     * <p>
     * Getter for the Key Generator which will be used to create our persistent business key
     * objects.
     * </p>
     *
     * @return the factory type that this object will use to get a key generator to create the key
     *         for this object
     */
    public final String getKeyGeneratorFactoryID()
    {
        return ("HIGH/LOW");
    }


    /**
     * <p>
     * Getter to determine whether our objects have to be persisted.
     * </p>
     *
     * @return true if our objects have to be persisted; false otherwise.
     */
    public final boolean isPersisted()  { return (true);  }


    /**
     * <p>
     * Getter for our object's business key class. This will be used to get our business key or to
     * create a new one.
     * </p>
     *
     * @return our key object
     */
    public final BusinessKeyGenerator getBusinessKeyGenerator()
    {
        // A fresh key object is returned on every call, so callers never share key generator state
        // through this descriptor.
        return (new TaskPersistentKey());
    }


    /**
     * <p>
     * Getter for our object's content factory. This will be used to a new content object when
     * creating our Persistent.
     * </p>
     *
     * @return our content factory
     */
    public final ContentFactory getContentFactory()
    {
        return (contentFactory);
    }


    /**
     * <p>
     * Getter for our object's db table name.
     * </p>
     *
     * @return our table name
     */
    public final String getPersistentName()
    {
        // The table name differs from the persist location returned further down; the two values
        // are not interchangeable.
        return ("ADP_TASKSTABLE");
    }


    /**
     * <p>
     * Getter for our object's class.
     * </p>
     *
     * @return our class
     */
    public final Class getPersistentClass()
    {
        return (TaskPersistent.class);
    }


    /**
     * <p>
     * Getter for our object's container's name.
     * </p>
     *
     * @return our container name
     */
    public final String getContainerName()
    {
         return ("TASKSCONTAINER");
    }

    /**
     * <p>
     * Getter for out object's container factory.
     * </p>
     *
     * @return our container factory
     */
    public final ContainerFactory getContainerFactory()
    {
        // A new container factory is built on each call rather than held in a field.
        return (new PersistentContainerFactory());
    }

    /**
     * <p>
     * Getter for out object's persist location.
     * </p>
     *
     * @return our persist location
     */
    public final String getPersistLocation()
    {
        return ("ADP_TASKS");
    }

    /**
     * <p>
     * Getter for out factory object
     * </p>
     *
     * @return our factory instance
     */
    public final PersistentFactory getPersistentFactory()
    {
        return (factory);
    }

}

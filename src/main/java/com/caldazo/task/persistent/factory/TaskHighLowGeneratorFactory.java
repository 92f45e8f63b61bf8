package com.caldazo.task.persistent.factory;

import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.uid.HighLowDataSource;
import com.caldazo.persist.uid.HighLowGeneratorFactory;
import com.caldazo.persist.uid.KeyGenerator;

/**
 * Specialised high low generator factory.  Creates only one generator.
 */
final class TaskHighLowGeneratorFactory extends HighLowGeneratorFactory
{
/** The initial generator. */
    private KeyGenerator generator = null;

    /**
     *  Constructor for the TaskHighLowGeneratorFactory object
     *  @param  source the high low data source.
     *  @exception  PersistenceException created by super class.
     */
    public TaskHighLowGeneratorFactory(final HighLowDataSource source)
        throws PersistenceException
    {
        super(source);
        // The superclass method is called explicitly because getKeyGenerator is overridden below
        // to return this field, which would still be null at this point.
        generator =  super.getKeyGenerator();
    }

    /**
     * Gets the KeyGenerator attribute of the TaskHighLowGeneratorFactory
     * object
     *
     * @return                 The KeyGenerator value
     * @exception  PersistenceException  declared by the super class.
     */
    public KeyGenerator getKeyGenerator()
        throws PersistenceException
    {
        // Returns the generator made in the constructor; this method does not throw
        // PersistenceException itself.
        return generator;
    }
}

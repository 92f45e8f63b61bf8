package com.caldazo.sm.rm.om.query;

import com.caldazo.lang.CTIllegalAccessException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.reflection.EntityDescriptor;

/**
 * 
 *    GenericQueryFactory class.<br>
 *
 */
public class GenericQueryFactory implements QueryValueFactory {

    /**
     * Reflection entity descriptor.
     */
    protected EntityDescriptor entityDescriptor = null; 

    /**
     * Constructor.
     * @param entityDescriptor the entity descriptor.
     */
    public GenericQueryFactory(EntityDescriptor entityDescriptor)
    {
        super();
        setEntityDescriptor(entityDescriptor);
    }
    
    /**
     * Gets the entity descriptor.
     * @return The EntityDescriptor.
     */
    public EntityDescriptor getEntityDescriptor()
    {
        return this.entityDescriptor;
    }
    

    /**
     * Sets the entity descriptor.
     * @param entityDescriptor the entity descriptor.
     * @exception IllegalArgumentException if the entityDescriptor is null.
     */
    private void setEntityDescriptor(EntityDescriptor entityDescriptor)
    {
        // A factory without a descriptor is refused at construction, so getEntityDescriptor never
        // returns null afterwards.
        if (entityDescriptor == null) {
            CTLogger access = getTraceAccess();
            throw new IllegalArgumentException(access.error(53));
        }
        this.entityDescriptor = entityDescriptor;
    }


    /**
     * Create a new Query object.
     * @param queryType the query value type.
     * @return An empty query value.
     * @throws IllegalArgumentException if the queryType is null.
     * @exception CTIllegalAccessException if cannot create the query value.
     */
    public QueryValue makeQueryValue(String queryType)
    {
        QueryValue query = null;
        // Null and the empty string are both rejected before reflection is attempted.
        if (queryType == null || queryType.length() == 0) 
        {
            CTLogger access = getTraceAccess();
            throw new IllegalArgumentException(access.error(51, new Object[] {queryType}));
        }
        
        try {
            // The named class must be on the classpath, have a public no-argument constructor and
            // implement QueryValue; a wrong type fails here with ClassCastException.
            query = (QueryValue)Class.forName(queryType).newInstance();
        }
        catch(Exception e) {
            CTLogger access = getTraceAccess();
            throw new CTIllegalAccessException(access.error(52, new Object[] {queryType, e.getMessage()}));
        }
        return query;
    }

    /**
     * Gets the CTLogger.
     */
    private CTLogger getTraceAccess() 
    {
        return LoggingManager.getLogger(this.getClass());
    }

}

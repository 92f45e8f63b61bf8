package com.caldazo.sm.drilldown.om.query;

import com.caldazo.lang.CTIllegalAccessException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.reflection.EntityDescriptor;

/**
 * Generic query factory implementation.
 */
public class GenericQueryFactory implements QueryValueFactory{


	/**
	 * Entity descriptor related to the query type.
	 */
	protected EntityDescriptor entityDescriptor = null;
		
	/**
	 * Constructor method.
	 * 
	 * @param entityDescriptor
	 * 				Entity descriptor related to the query type.
	 * 
	 * @throws IllegalArgumentException
	 * 				If entity descriptor is null.
	 */
	public GenericQueryFactory(EntityDescriptor entityDescriptor) {
		
		// Validation is done in the setter, so a factory never exists with a null descriptor.
		this.setEntityDescriptor(entityDescriptor);			
	}
	
	/**
	 * Returns entity descriptor related to this specific query type.
	 * 
	 * @return Entity descriptor related to this specific query type.
	 */
	public EntityDescriptor getEntityDescriptor(){
		return this.entityDescriptor;
	}
	
	/**
	 * Sets specific entity descriptor. 
	 * 
	 * @param entityDescriptor
	 * 				Entity descriptor related to the query type.
	 * 
	 * @throws IllegalArgumentException
	 * 				If entity descriptor is null.
	 */
	private void setEntityDescriptor(EntityDescriptor entityDescriptor){
		
		// A null descriptor is rejected here so that getEntityDescriptor never returns null for a
		// constructed factory.
		if (entityDescriptor == null){
        	CTLogger logger =this.getTraceAccess();
    		throw new IllegalArgumentException(
                    logger.error(53));            			
		}
		this.entityDescriptor = entityDescriptor;
	}
	
	/**
	 * Creates a query based on his canonical type.
	 * 
	 * @param queryType
	 *	 			Query type.
	 * 
	 * @return Query.
	 */
	public QueryValue makeQueryValue(String queryType){
			        
		// 1. Check for null arguments.
		if ((queryType == null) || (queryType.length() == 0)){
        	// Null and empty names are rejected before reflection, so Class.forName is never
        	// reached with an unusable name.
        	CTLogger logger =this.getTraceAccess();
        	Object[] param = {queryType};
    		throw new IllegalArgumentException(
                    logger.error(51, param));            			
		}
		
		// 2. Create a new instance of the query class.
		try{
		    // The type must be a fully qualified class name with an accessible no-argument
		    // constructor whose instances implement QueryValue, for example the name returned by
		    // getQueryType on any AbstractQuery.
		    return (QueryValue) Class.forName(queryType).newInstance();
		 }catch(Exception exception){
	        	// Every reflective failure, including a missing class, a failed constructor or a
	        	// failed cast, is rethrown as one unchecked exception that carries the original
	        	// message.
	        	CTLogger logger =this.getTraceAccess();
	        	Object[] param = {queryType, exception.getMessage()};
	    		throw new CTIllegalAccessException(
	                    logger.error(52, param));            			
		}		
	}	

	/**
	 * Provides access to trace mechanism.
	 * 
	 * @return Trace access.
	 */
	private CTLogger getTraceAccess(){
        // The logger is resolved on each call instead of being held in a field of this
        // serializable factory.
        return LoggingManager.getLogger(this.getClass());
	}			
}

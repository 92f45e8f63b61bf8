package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.sm.shared.interfaces.events.EventQueueFilter;

/**
 * Selects events only by entity type name.
 */
public class RmEventQueueFilter implements EventQueueFilter
{    
    private String entityType;
    
    /**
     * Constructor
     */
    public RmEventQueueFilter(String entityType)
    {
        super();
        this.entityType=entityType;
    }
    
    /**
     * Get Entity Type for which this filter is created
     */
    public String getEntityType()
    {
        return entityType;
    }
    /**
     * Get filter type
     */
	public String getFilterType()
	{
		// Filtering by filter type is not supported, so callers must use only getEntityType.
		throw new UnsupportedOperationException("Not supporting filter type filtering");
	}

}

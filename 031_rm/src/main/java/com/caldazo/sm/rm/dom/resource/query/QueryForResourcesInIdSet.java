package com.caldazo.sm.rm.dom.resource.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.om.query.AbstractQuery;

import java.util.List;

/**
 * QueryForResourcesInIdSet class provides methods to input a list of IDs,
 * and returns a formatted clause of the matching resources 
 */
public class QueryForResourcesInIdSet extends AbstractQuery 
                               implements RMQueryFilterFactory {

    static final long serialVersionUID = -4347280072975669153L;

	//List of IDs to be included in clause
	private List ids = null;
	
	//Hierarchy level of this resource type
	private RollupLevel level = null;
	
	//This resource type
	private ResourceTypeValue type = null;
	
    /**
     * Constructor for QueryForResourcesInIdSet.
     */
    public QueryForResourcesInIdSet()
    {
        super();
    }

    /**
     * Method clone.
     * @return Object
     * @see java.lang.Object#clone()
     */
    public Object clone()
    {
        try
        {
            return (QueryForResourcesInIdSet) super.clone();
        }
        catch (Exception ex)
        {
            return null;
        }
    }


    /**
     * Return clause resulting from statement that
     * finds resources with IDs in list provided
     */
    public Clause getFilterExpression()
    {
    	// Returns no clause rather than an empty IN list when nothing is set; callers must handle
    	// null.
    	if ( (ids == null) || (ids.size() == 0) ||
    		 (level == null) || (type == null) )
    	{
    	    return null;
    	}
    	
    	StringBuilder sql = new StringBuilder();

    	// The clause begins with AND, so it must be appended after an existing WHERE condition.
    	sql.append(" AND ");
    	
        /*
         * If this ResourceType is hierarchical, 
         * then filter on the ID column of this ResourceType's level.
         */
        if (type.getType().equals(ResourceTypeValue.Type.HIERARCHICAL))
        {
            sql.append(level.getName());
            sql.append("_ID");
        }
        else
        {
            sql.append("ID");
        }        
        sql.append(" IN (");
        
        int size = ids.size();

        for (int i = 0; i < size; i++)
        {
            if (i != 0)
            {
                sql.append(", ");
            }

            // Each element must be an Integer, or the cast throws ClassCastException; numbers need
            // no quoting.
            sql.append((Integer) ids.get(i));
        }
        sql.append(")");
        
        Clause clause = new Clause();
        clause.setAdditionalClause(sql.toString());
        
        return(clause);
    }


    /**
     * Accepts a list of resource IDs
     * 
     * @param ids
     */
    public void setIds(List ids) {
        if (ids == null) {
        	CTLogger logger = LoggingManager.getLogger(this.getClass());
            throw new IllegalArgumentException(logger.error(549));
        }

        this.ids = ids;   
     }

    
    /**
     * Accepts a rollup level
     * 
     * @param level
     */
    public void setLevel(RollupLevel level) {
    	this.level = level;
    }
    

    /**
     * Accepts a resource type
     * 
     * @param type
     */
    public void setType(ResourceTypeValue type) {
    	this.type = type;
    }

}

package com.caldazo.sm.rm.dom.resource.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.om.query.AbstractQuery;

import java.util.List;

/**
 * QueryForResourcesInNameTypeSet class provides methods to input lists of user labels
 * and type ids, and returns a formatted clause matching the resources with any of
 * the user labels.
 */
public class QueryForResourcesInNameTypeSet extends AbstractQuery 
                               implements RMQueryFilterFactory {

    static final long serialVersionUID = -4347280072975669153L;

	//List of user labels to be included in clause
	private List userLabels = null;
	
	//List of resource type ids
	private List resourceTypeIds = null;
	
    /**
     * Constructor for QueryForResourcesInNameTypeSet.
     */
    public QueryForResourcesInNameTypeSet()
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
            return (QueryForResourcesInNameTypeSet) super.clone();
        }
        catch (Exception ex)
        {
            return null;
        }
    }


    /**
     * Return clause that finds resources with any of the user labels    	
     */
    public Clause getFilterExpression()
    {
    	
    	// Lists must be set first; a null userLabels throws NullPointerException here. An empty
    	// list yields "IN ()".
    	StringBuilder sql = new StringBuilder();
		       	
        // Add user labels to clause 
        sql.append(" AND ");
        sql.append("USERLABEL");
        sql.append(" IN (");                    
        
        // resourceTypeIds is stored but never used in the clause.
        int size = userLabels.size();

        for (int i = 0; i < size; i++)
        {
            if (i != 0)
            {
                sql.append(", ");
            }
            
            appendString(sql, (String) userLabels.get(i));
        }
        sql.append(")");
        
        Clause clause = new Clause();
        clause.setAdditionalClause(sql.toString());
        
        return(clause);
    }


    /**
     * Accepts a list of user labels
     * 
     * @param userLabels
     */
    public void setUserLabels(List userLabels) {
        if (userLabels == null) {
        	CTLogger logger = LoggingManager.getLogger(this.getClass());
            throw new IllegalArgumentException(logger.error(549));
        }

        this.userLabels = userLabels;   
     }
    
    /**
     * Accepts a list of resource type ids
     * 
     * @param resourceTypeIds
     */
    public void setResourceTypeIds(List resourceTypeIds) {
        if (resourceTypeIds == null) {
        	CTLogger logger = LoggingManager.getLogger(this.getClass());
            throw new IllegalArgumentException(logger.error(550));
        }

        this.resourceTypeIds = resourceTypeIds;   
     }
    
   
    /**
     * A null label is written as the SQL keyword null, which never equals anything inside IN.
     */
    private void appendString(StringBuilder stmtStr, String s)
    {
        if (s == null)
        {
            stmtStr.append("null");
        }
        else
        {
            stmtStr.append("'");
            // quotes are doubled so the value stays inside the SQL literal
            stmtStr.append(s.replace("'", "''"));
            stmtStr.append("'");
        }
    }
}

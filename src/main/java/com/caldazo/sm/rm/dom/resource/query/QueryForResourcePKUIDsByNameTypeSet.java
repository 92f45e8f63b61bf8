package com.caldazo.sm.rm.dom.resource.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.dom.resource.ResourceConstants;

import java.util.List;

/**
 * QueryForResourcePKUIDsByNameTypeSet will create formatter for finding all the
 * SA_RES_Resource objects which has the required name types.
 */
public class QueryForResourcePKUIDsByNameTypeSet {
    /**
     * Holds the labels already quoted and comma separated, ready to drop into the IN list; null
     * until setUserLabels is called.
     */
    private String userLabels = null;
    private String resourceTypeId = null;

    /**
     * Constructor
     */
    public QueryForResourcePKUIDsByNameTypeSet() {
    }
    
    /**
     * Format the query to find out the resource corresponding to the resource type and user label.
     * 
     * @return String formatted query
     */
    public String format() {
        // Both format methods read the fields as they stand, so the setters must be called first
        // or the text "null" lands in the SQL.
        StringBuffer sql = new StringBuffer();
        
        sql.append("SELECT ");
        sql.append("PKUID");
        sql.append(" FROM ");
        sql.append("SA_RES_RESOURCE");
        sql.append(" WHERE ");
        sql.append("DELETED");
        sql.append("=");
        sql.append(ResourceConstants.NOT_DELETED);
        sql.append(" AND ");
        
        sql.append("ISGROUP");
        sql.append("=0 AND ");
        
        sql.append("RESOURCETYPEID");
        sql.append("='");
        // The id was quote-doubled by setResourceTypeId, so it cannot end the literal early.
        sql.append(this.resourceTypeId);
        sql.append("' AND ");
        
        sql.append("USERLABEL");
        sql.append(" IN (");
        // An empty label list yields "IN ()", which SQL rejects; callers must pass at least one
        // label.
        sql.append(this.userLabels);
        sql.append(")");
        
        return sql.toString().trim();
    }

    /**
     * Format the query to find out the resource corresponding to the resource type and user label. 
     * It also returns the User label of the resource for result processing.
     * 
     * @return String formatted query
     */
    public String formatWithName() {
        // Same filter as format, but also selects USERLABEL so each returned PKUID can be matched
        // back to its label.
        StringBuffer sql = new StringBuffer();
        
        sql.append("SELECT ");
        sql.append("PKUID");
        sql.append(",");
        sql.append("USERLABEL");
        sql.append(" FROM ");
        sql.append("SA_RES_RESOURCE");
        sql.append(" WHERE ");
        sql.append("DELETED");
        sql.append("=");
        sql.append(ResourceConstants.NOT_DELETED);
        sql.append(" AND ");
        
        sql.append("ISGROUP");
        sql.append("=0 AND ");
        
        sql.append("RESOURCETYPEID");
        sql.append("='");
        sql.append(this.resourceTypeId);
        sql.append("' AND ");
        
        sql.append("USERLABEL");
        sql.append(" IN (");
        sql.append(this.userLabels);
        sql.append(")");
        
        return sql.toString().trim();
        
    }


    /**
     * Accepts user label names.
     * 
     * @param userLabels
     */
    public void setUserLabels(List userLabels) {
        if (userLabels == null) {
        	CTLogger logger = LoggingManager.getLogger(this.getClass());
            throw new IllegalArgumentException(logger.error(545));
        }

        // For labels [a, O'Neil] this builds 'a','O''Neil'; each element goes through
        // String.valueOf, so a null element becomes 'null'.
        StringBuffer buf = new StringBuffer();
        int size = userLabels.size();

        for (int i = 0; i < size; i++) {
            if (i != 0) {
                buf.append(",");
            }

            buf.append("'");
            // quotes are doubled so the label stays inside the SQL literal
            buf.append(String.valueOf(userLabels.get(i)).replace("'", "''"));
            buf.append("'");
        }
        this.userLabels = buf.toString().trim();
    }
    
    
    /**
     * Accepts a resource type id.
     * 
     * @param resourceTypeId
     */
    public void setResourceTypeId(String resourceTypeId) {
        // The id is quoted in the SQL, so null is rejected here rather than emitted as text.
        if (resourceTypeId == null) {
            CTLogger logger = LoggingManager.getLogger(this.getClass());
            throw new IllegalArgumentException(logger.error(546));
        }

        // quotes are doubled so the id stays inside the SQL literal
        this.resourceTypeId = resourceTypeId.replace("'", "''");

    }
}

package com.caldazo.sm.rm.dom.resource.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.dom.resource.ResourceConstants;

/**
 * Builds a plain SQL count of not-deleted SA_RES_RESOURCE rows for one PKUID.
 */
public class QueryForResourceCountByPKUID {

    private Object resourcePKUID = null;


    /**
     * Format the query in a string.
     * <p>
     * Sample code: <blockquote>
     * <pre>
     * QueryForResourceCountByPKUID q = new QueryForResourceCountByPKUID();
     * q.setResourcePKUID(new String("102"));
     * System.out.println(q.format());
     * </pre>
     * </blockquote>
     *
     * Will return the count query on SA_RES_RESOURCE for PKUID='102'
     * restricted to not deleted rows.
     *
     * @return the sql query as string
     */
    public String format() {
        
        // Gives "SELECT COUNT(*) FROM SA_RES_RESOURCE WHERE PKUID='102' AND DELETED=" followed by
        // NOT_DELETED.
        StringBuffer sb = new StringBuffer();
        
        sb.append("SELECT COUNT(*) FROM ");
        
        sb.append("SA_RES_RESOURCE");
        
        sb.append(" WHERE ");
        
        sb.append("PKUID");
        
        sb.append("='");
        // single quotes are doubled to keep the value inside the SQL literal
        sb.append(String.valueOf(resourcePKUID).replace("'", "''"));
        // DELETED is compared without quotes, so NOT_DELETED is written as its plain string value.
        sb.append("' AND "); 
        
        sb.append("DELETED");
        
        sb.append("=");
        
        sb.append(ResourceConstants.NOT_DELETED);
        
        // If the setter was not called, String.valueOf gives the text null, and the query compares
        // PKUID with 'null'.
        return sb.toString().trim();
        
    }

 
    /**
     * Set the <code>Object</code> parameter for the resource pkuid which will
     * be used in the sql statement.
     *
     * @param  aResourcePKUID the <code>Object</code> unique identifier for the
     *         resource(PKUID).
     * @exception  IllegalArgumentException if the parameter is null
     */
    public void setResourcePKUID(Object aResourcePKUID) {
        // Null is rejected with message 530; any other object is used through its toString.
        if (aResourcePKUID == null) {
            CTLogger logger = LoggingManager.getLogger(this.getClass());
            throw new IllegalArgumentException(logger.error(530));
        }
        resourcePKUID=aResourcePKUID;
    }
  
}

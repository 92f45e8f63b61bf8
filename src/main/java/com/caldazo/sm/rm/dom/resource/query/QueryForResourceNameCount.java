package com.caldazo.sm.rm.dom.resource.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.rm.dom.resource.ResourceConstants;

/**
 * Builds a plain SQL count of not-deleted resources with a given type and user label, used to
 * check that a name is taken within a type.
 */
public class QueryForResourceNameCount {

    /**
     * The parameter to hold the primary key of the assoctiated resource type.
     */
    private Object resourceTypePKUID = null;

    /**
     * The parameter to hold the name of the assoctiated resource.
     */
    private String resourceName = null;

    /**
     * Format the query in a string.
     * <p>
     * Sample code:
     * <blockquote>
     * <pre>
     * QueryForResourceNameCount q = new QueryForResourceNameCount();
     * q.setResourceTypePKUID(new String("2000"));
     * q.setResourceName("Your resource Name");
     * System.out.println(q.format());
     * </pre>
     * </blockquote>
     * 
     * Will return the count query on SA_RES_RESOURCE for
     * RESOURCETYPEID='2000' and USERLABEL='Your resource Name',
     * restricted to not deleted rows.
     * 
     * @return the sql query as string
     */
    public String format() {
        
        // Example: type 2000 and name O'Neil give RESOURCETYPEID='2000' AND DELETED=NOT_DELETED
        // AND USERLABEL='O''Neil'.
        StringBuffer sb = new StringBuffer();
        
        sb.append("SELECT COUNT(*) FROM ");
        
        sb.append("SA_RES_RESOURCE");
        
        sb.append(" WHERE ");
        
        sb.append("RESOURCETYPEID");
        
        sb.append("='");
        // single quotes are doubled to keep the values inside the SQL literals
        sb.append(String.valueOf(resourceTypePKUID).replace("'", "''"));
        // Quoting closes the type literal before the unquoted DELETED comparison.
        sb.append("' AND ");
        
        sb.append("DELETED");
        
        sb.append("=");
        
        sb.append(ResourceConstants.NOT_DELETED);
        
        sb.append(" AND ");
        
        sb.append("USERLABEL");
        
        sb.append("='");
        // The name is embedded as given, with only quotes doubled; surrounding blanks are kept, so
        // " a" and "a" count separately.
        sb.append(String.valueOf(resourceName).replace("'", "''"));
        sb.append("'");

        // trim affects only the finished statement, since it ends with a quote and not a blank.
        return sb.toString().trim();
        
    }

    /**
     * Set the <code>Object</code> parameter for the resource type pkuid which will
     * be used in the query.
     * 
     * @param aResourceTypePKUID
     *                the <code>Object</code> unique identifier for the
     *                resource type(PKUID).
     * @exception IllegalArgumentException
     *                    if the parameter is null
     */
    public void setResourceTypePKUID(Object aResourceTypePKUID) {
        // Null is rejected with message 528; the value is written into the query through its
        // toString.
        if (aResourceTypePKUID == null) {
            CTLogger logger = LoggingManager.getLogger(this.getClass());
            throw new IllegalArgumentException(logger.error(528));
        }
        resourceTypePKUID = aResourceTypePKUID;
    }

    /**
     * Set the <code>String</code> parameter for the resource name which will
     * be used in the query.
     *
     * @param aResourceName the <code>String</code> name of the passed 
     *                      resource.
     * @exception IllegalArgumentException if the parameter is null
     */
    public void setResourceName(String aResourceName) {
       
        // Null is rejected with message 529; empty names are accepted and match USERLABEL=''.
        if (aResourceName == null) {
            CTLogger logger = LoggingManager.getLogger(this.getClass());
            throw new IllegalArgumentException(logger.error(529));
        }
        resourceName = aResourceName;
    }

}

package com.caldazo.sm.rm.dom.type.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 *  Builds a query to fetch a resource type name by PKUID from data store.
 */

public class QueryForTypeNameByPKUID {

    /**
     *  Resource type identifier (PKUID of resource type).
     */
    private String resourceTypePKUID = null;

    /**
     *  Returns the query to be executed.
     *
     *  @return an SQL String object.
     */
    public String format() {
        StringBuffer buffer = new StringBuffer();

        // Static part
        buffer.append("SELECT ");
		buffer.append("USERLABEL");
		buffer.append(" FROM ");
		buffer.append("RES_RESTYPE");
		buffer.append(" WHERE ");
		buffer.append("PKUID");

        // Additional filter, with quotes escaped
        buffer.append("=");
        buffer.append("'");
        // Single quotes are doubled, so O'Brien becomes 'O''Brien'; with no PKUID set the query
        // ends in PKUID='null'.
        buffer.append(resourceTypePKUID == null
                ? null : resourceTypePKUID.replace("'", "''"));
        buffer.append("'");

        // Returns the trimmed query
        return buffer.toString().trim();
    }

    /**
     *  Sets the PKUID of the resource type.
     *
     *  @param resourceTypePKUID a String object.
     *
     *  @throws IllegalArgumentException if <i>resourceTypePKUID</i> is
     *      <code>null</code>
     */
    public void setResourceTypePKUID(String resourceTypePKUID) {
        if (resourceTypePKUID == null) {
            // This class has no AbstractQuery parent, so it fetches its logger from
            // LoggingManager.
            CTLogger logger =
                LoggingManager.getLogger(this.getClass());
            throw new IllegalArgumentException(logger.error(541));
        }

        this.resourceTypePKUID = resourceTypePKUID;
    }
}

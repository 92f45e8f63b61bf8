package com.caldazo.sm.rm.dom.type.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 *  Builds a query to fetch a resource type PKUID by name from data store.
 */

public class QueryForTypePKUIDByName {

    /**
     *  Resource type name (USERLABEL of resource type).
     */
    private String resourceTypeName = null;

    /**
     *  Returns the query to be executed.
     *
     *  @return an SQL String object.
     */
    public String format() {
        StringBuffer buffer = new StringBuffer();

        // Static part
        buffer.append("SELECT ");
		buffer.append("PKUID");
		buffer.append(" FROM ");
		buffer.append("RES_RESTYPE");
		buffer.append(" WHERE ");
		buffer.append("USERLABEL");
        // Additional filter, with quotes escaped
        buffer.append("=");
        buffer.append("'");
        // Single quotes are doubled, so a'b becomes 'a''b'; with no name set the query compares
        // against 'null'.
        buffer.append(resourceTypeName == null
                ? null : resourceTypeName.replace("'", "''"));
        buffer.append("'");

        // Returns the trimmed query
        return buffer.toString().trim();
    }

    /**
     *  Sets the name of the resource type.
     *
     *  @param resourceTypeName a String object.
     *
     *  @throws IllegalArgumentException if <i>resourceTypeName</i> is
     *      <code>null</code>
     */
    public void setResourceTypeName(String resourceTypeName) {
        if (resourceTypeName == null) {
            // This class has no AbstractQuery parent, so it fetches its logger from
            // LoggingManager.
            CTLogger logger =
                LoggingManager.getLogger(this.getClass());
            throw new IllegalArgumentException(logger.error(542));
        }

        this.resourceTypeName = resourceTypeName;
    }
}

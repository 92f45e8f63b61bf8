package com.caldazo.sm.rm.dom.group.query;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.sm.rm.dom.resource.ResourceConstants;

import java.util.List;

/**
 *               R E S O U R C E    N A M E    B Y    K E Y
 *
 * Builds the SQL statement that selects the user labels of the
 * non-deleted resources with the given keys.
 */
public class QueryForResourceNamesByKey {

    /**
     *  The quoted, comma separated primary keys
     */
    private String resourcePKUIDs = null;

    /**
     * Format the primary keys into a sql statement.
     */
    public String format () {

        // The key list is inserted as raw SQL, so setResourceKeys must be called first; otherwise
        // the clause reads "IN (null)".
        StringBuffer sqlStatement = new StringBuffer();
        sqlStatement.append("SELECT ");
        sqlStatement.append ( "USERLABEL" );
        sqlStatement.append(" FROM ");
        sqlStatement.append ( "SA_RES_RESOURCE" );
        sqlStatement.append(" WHERE ");
        sqlStatement.append ( "DELETED" + "=" + ResourceConstants.NOT_DELETED );
        sqlStatement.append(" AND ");
        sqlStatement.append ( "PKUID" + " IN (" );
        sqlStatement.append ( this.resourcePKUIDs );
        sqlStatement.append(")");
        return sqlStatement.toString().trim();
    }

    /**
     * Define the resource's pkuids for which resource userlabels need to be found.
     * @param pkuidList the list of EntityKeys of the resources
     * @throws IllegalArgumentException if parameter is illegal
     */
    public void setResourceKeys (List pkuidList) {

        // check: pkuidList != null and not empty list
        if ((pkuidList == null) || (pkuidList.size() == 0  )) {
            // get the category
            CTLogger category = LoggingManager.getLogger(getClass());
            throw new IllegalArgumentException (category.error (561));
        }
        // check: pkuidList.size() > 1000
        if (pkuidList.size() > 1000) {
            // get the category
            CTLogger category = LoggingManager.getLogger(getClass());
            throw new IllegalArgumentException (category.error (562));
        }

        // entityKey of the resource
        EntityKey pkuid = null;

        int subKeyNumber = pkuidList.size();
        StringBuffer buffer = new StringBuffer ();
        // Every key becomes a quoted literal, comma separated; for keys 12 and 7 the buffer holds
        // '12','7'.
        for (int subKey = 0; subKey < subKeyNumber; subKey++) {
            pkuid = (EntityKey) pkuidList.get(subKey);
            if (subKey !=0) {
                buffer.append(",");
            }
            buffer.append("'");
            // If reading a key throws, its literal stays empty ('') and the loop goes on with the
            // next key.
            try {
                // quotes are doubled so the key stays inside the SQL literal
                buffer.append(String.valueOf((Object) pkuid.getPrimaryKey()).replace("'", "''"));
            }
            catch(Exception excep){}
            buffer.append("'");

        }
        this.resourcePKUIDs = buffer.toString().trim();
    }
}

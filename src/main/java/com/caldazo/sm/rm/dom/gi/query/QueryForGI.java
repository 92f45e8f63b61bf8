package com.caldazo.sm.rm.dom.gi.query;

import com.caldazo.sm.rm.dom.gi.GIConstants;
import com.caldazo.sm.rm.om.query.AbstractQuery;
import com.caldazo.sm.rm.om.query.SQLQueryValue;

public class QueryForGI extends AbstractQuery implements SQLQueryValue
{
	static final long serialVersionUID = 8662232516198557494L;

	/**
	 * @method QueryForGI.QueryForGI
     */
    public QueryForGI()
    {
        super();
    }

    /**
     * Returns a copy of this query, or null if it cannot be cloned.
     *
     * @method QueryForGI.clone
     * @return java.lang.Object clone of this query
     */
    public java.lang.Object clone()
    {
        try
        {
            // Any failure of the superclass clone is swallowed, and the caller gets null instead
            // of an exception.
            return (QueryForGI) super.clone();
        }
        catch (Exception exception)
        {
        }

        return null;
    }

    /**
     * SQLQueryValue implementation
     *
     * @method SQLQueryValue.format
     */
    public String format()
    {
        StringBuilder buffer = new StringBuilder();

        buffer.append("SELECT DISTINCT ").append(GIConstants.GI_COLUMN);
        // The table name is written here directly rather than taken from TABLE_NAME, so changing
        // that constant does not change this query.
        buffer.append(" FROM ").append("SA_RES_RESOURCE");
        // Rows flagged as deleted are excluded; DISTINCT with ORDER BY yields each GI value once,
        // sorted.
        buffer.append(" WHERE DELETED=0");
        buffer.append(" ORDER BY ").append(GIConstants.GI_COLUMN);

        // The text has no leading or trailing spaces, so trim leaves it unchanged.
        return buffer.toString().trim();
    }
}

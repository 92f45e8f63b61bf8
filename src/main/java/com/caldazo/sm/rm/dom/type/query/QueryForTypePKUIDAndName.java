package com.caldazo.sm.rm.dom.type.query;

/**
 *  Builds a query to fetch from data store expected fields of
 *  <code>RES_RESTYPE</code> table.
 */

public class QueryForTypePKUIDAndName {

    /**
     *  Returns the query to be executed.
     *
     *  @return an SQL String object.
     */
    public String format() {
        // Fixed query with no filter; it reads PKUID and USERLABEL for every row of RES_RESTYPE.
        StringBuffer buffer = new StringBuffer();

        // Static part
        buffer.append("SELECT ");
        buffer.append("PKUID");
        buffer.append(",");
        buffer.append("USERLABEL");
        buffer.append(" FROM ");
		buffer.append("RES_RESTYPE");

        // Returns the trimmed query
        return buffer.toString().trim();
    }


}

/*
 * Maps a SQL DATE column to java.sql.Date. Typed values and defaults are parsed from
 * yyyy-[m]m-[d]d text, and formatForSQLStatement builds JDBC {d '...'} escape literals.
 * Callable-statement reads and prepared-statement writes each pass a fresh clone of one shared
 * template Calendar in the JVM default time zone, so the driver converts with that zone.
 */
package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

public class DateDescriptor extends TypeDescriptor {
    /**
     * Template Calendar; each date read and write uses its own copy of it.
     */
    private final static Calendar calendar = Calendar.getInstance();

    public String formatForSQLStatement(Object obj) {
        if (obj == null)
            return "NULL";

        // A List yields a comma-separated run of {d '...'} escapes, one per element, with NULL for
        // null elements and no comma after the last.
        if (obj instanceof List) {
            List v = (List) obj;
            int cntUsing = v.size();
            int cntUsing1 = cntUsing - 1;
            StringBuffer usingBuf = new StringBuffer();

            Object elem = null;
            for (int x = 0; x < cntUsing; x++) {
                elem = v.get(x);
                if (elem == null)
                    usingBuf.append("NULL");
                else {
                    usingBuf.append("{d '").append(elem).append("'}");
                }

                if (x != cntUsing1)
                    usingBuf.append(",");
            }

            return usingBuf.toString();
        } else {
            StringBuffer buf = new StringBuffer();
            // The object's toString is embedded without quote escaping, so it must already be in
            // the yyyy-mm-dd form the escape expects, as a java.sql.Date is.
            buf.append("{d '").append(obj).append("'}");
            return buf.toString();
        }
    }

    public Object getTypedValue(Object obj) {
        if (obj == null)
            throw new IllegalArgumentException();

        // Date.valueOf rejects any other format with IllegalArgumentException.
        return Date.valueOf(obj.toString());
    }

    public Object getTypedResult(String column, ResultSet rs)
            throws SQLException {
        // getDate returns null for SQL NULL, so no wasNull check is needed; no Calendar is passed
        // here, unlike getStatementValue.
        java.sql.Date retVal = rs.getDate(column);
        return retVal;
    }

    /**
     * The first call fixes typeDefault; null, empty or unparseable s falls back to the current
     * time, taken at that first call.
     */
    public Object getTypeDefault(String s) {
        if (typeDefault != null)
            return typeDefault;

        if (s != null && s.length() != 0) {
            try {
                typeDefault = Date.valueOf(s);
            } catch (IllegalArgumentException chke) {
                typeDefault = new Date(System.currentTimeMillis());
            }
        } else
            typeDefault = new Date(System.currentTimeMillis());

        return typeDefault;
    }

    public Object getStatementValue(CallableStatement stmt, int paramIndex)
            throws SQLException {
        // The clone keeps the shared template out of the driver's hands, so no two calls share one
        // Calendar.
        return stmt.getDate(paramIndex, (Calendar) calendar.clone());
    }

    public boolean setStatementValue(PreparedStatement ps, int paramIndex, Object obj)
            throws SQLException {
        if (obj == null)
            ps.setNull(paramIndex, typeSQLCode);
        else
            ps.setDate(paramIndex, (Date) obj, (Calendar) calendar.clone());

        return true;
    }
}

/*
 * Maps a CLOB column to java.lang.String. Reads pull the whole CLOB into a String, and writes send
 * text through setString. formatForSQLStatement builds a quoted literal with embedded quotes
 * doubled. parseLimitation turns length text into the TypeLimitation's length, and getTypeDefault
 * caches a default string on its first call.
 */
package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;
import com.caldazo.db.jdbc.type.TypeLimitation;

import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ClobDescriptor extends TypeDescriptor {
    public String formatForSQLStatement(Object obj) {
        if (obj == null)
            return "NULL";

        StringBuffer sb = new StringBuffer();
        String s = obj.toString();
        int len = s.length();
        char c = 0;

        sb.append('\'');
        // Each single quote is doubled while copying, so it's becomes 'it''s'; other characters
        // pass through unchanged.
        for (int x = 0; x < len; x++) {
            c = s.charAt(x);
            if (c == '\'')
                sb.append("''");
            else
                sb.append(c);
        }
        sb.append('\'');

        return sb.toString();
    }

    public Object getTypedValue(Object obj) {
        if (obj == null)
            throw new IllegalArgumentException();

        Object retval = null;
        try {
            retval = obj.toString();
        } catch (Exception e) {
            // If toString throws, the error is logged with code 253 and null is returned instead
            // of rethrowing.
            category.error(253, e);
        }

        return retval;
    }

    public Object getTypedResult(String column, ResultSet rs)
            throws SQLException {
        Clob clob = rs.getClob(column);
        String retval = null;
        if (clob != null) {
            // JDBC Clob positions start at 1, so getSubString(1, len) covers the whole content;
            // the length is cast to int for that call.
            int len = (int) clob.length();
            retval = clob.getSubString(1, len);
            clob = null;
        }

        return retval;
    }

    /**
     * Both arguments are required: a null t or s throws IllegalArgumentException with a message
     * built from category.error with 208 or 209.
     */
    public void parseLimitation(TypeLimitation t, String s) {
        if (t == null)
            throw new IllegalArgumentException(category.error(208));

        if (s == null)
            throw new IllegalArgumentException(category.error(209));

        try {
            // s must be a decimal int, e.g. "4000" sets length 4000. "4k" is logged under 210 and
            // rethrown as IllegalArgumentException.
            int len = Integer.parseInt(s);
            t.setLength(len);
        } catch (NumberFormatException nfe) {
            category.error(210, nfe);
            throw new IllegalArgumentException(nfe.getMessage());
        }
    }

    /**
     * The first call fixes typeDefault; a null or empty s gives the empty string.
     */
    public Object getTypeDefault(String s) {
        if (typeDefault != null)
            return typeDefault;

        if (s != null && s.length() != 0)
            typeDefault = new String(s);
        else
            typeDefault = new String();

        return typeDefault;
    }

    public Object newInstance() {
        return new ClobDescriptor();
    }

    public Object getStatementValue(CallableStatement stmt, int paramIndex)
            throws SQLException {
        // Returns the Clob itself, not a String as getTypedResult does.
        return stmt.getClob(paramIndex);
    }

    public boolean setStatementValue(PreparedStatement ps, int paramIndex, Object obj)
            throws SQLException {
        if (obj == null)
            ps.setNull(paramIndex, typeSQLCode);
        else
            ps.setString(paramIndex, obj.toString());

        return true;
    }
}

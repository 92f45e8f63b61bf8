/*
 * Maps a one-character text column to java.lang.Character. Reads take the first char of the
 * returned string and give null for NULL or an empty string. Writes send the character as a
 * string. formatForSQLStatement builds quoted SQL literals: one literal, or a comma-separated run
 * of them for a List.
 */
package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * This class defines a database datatype mapping for a
 * java.lang.Character object.
 *
 */
public class CharacterDescriptor extends TypeDescriptor {
    public String formatForSQLStatement(Object obj) {
        if (obj == null)
            return "NULL";

        // Each List element becomes its own quoted literal, joined by commas with no surrounding
        // parentheses: ["a", null, "it's"] gives 'a',NULL,'it''s'.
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
                    // quotes are doubled to keep the literal intact
                    usingBuf.append("'").append(elem.toString().replace("'", "''")).append("'");
                }

                // cntUsing1 is the last index, so no comma follows the final element; an empty
                // list yields an empty string.
                if (x != cntUsing1)
                    usingBuf.append(",");
            }

            return usingBuf.toString();
        } else {
            StringBuffer buf = new StringBuffer();
            // The single-value path doubles quotes the same way, so it's becomes 'it''s'.
            buf.append("'").append(obj.toString().replace("'", "''")).append("'");
            return buf.toString();
        }
    }

    public Object getTypedValue(Object obj) {
        if (obj == null)
            throw new IllegalArgumentException();

        // Only the first char of the string form is kept, so "abc" gives 'a'; an empty string
        // throws StringIndexOutOfBoundsException.
        return new Character(obj.toString().charAt(0));
    }

    public Object getTypedResult(String column, ResultSet rs)
            throws SQLException {
        String value = rs.getString(column);
        Object retVal = null;
        if (value != null && value.length() > 0)
            retVal = new Character(value.charAt(0));

        return retVal;
    }

    /**
     * The first call fixes typeDefault: a non-empty s contributes its first char, and an empty or
     * null s gives a space.
     */
    public Object getTypeDefault(String s) {
        if (typeDefault != null)
            return typeDefault;

        if (s != null && s.length() != 0) {
            try {
                char[] cary = s.toCharArray();
                typeDefault = new Character(cary[0]);
            } catch (Exception npe) {
                typeDefault = new Character(' ');
            }
        } else
            typeDefault = new Character(' ');

        return typeDefault;
    }

    public Object getStatementValue(CallableStatement stmt, int paramIndex)
            throws SQLException {
        // Same rule as getTypedResult: a null or empty string gives null.
        String value = stmt.getString(paramIndex);
        Object retVal = null;
        if (value != null && value.length() > 0)
            retVal = new Character(value.charAt(0));

        return retVal;
    }

    public boolean setStatementValue(PreparedStatement ps, int paramIndex, Object obj)
            throws SQLException {
        // A non-null obj must be a Character or the cast throws ClassCastException.
        if (obj == null)
            ps.setNull(paramIndex, typeSQLCode);
        else
            ps.setString(paramIndex, ((Character) obj).toString());

        return true;
    }
}

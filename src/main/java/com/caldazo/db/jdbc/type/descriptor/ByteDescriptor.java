/*
 * Maps a byte-sized numeric column to java.lang.Byte. Typed values are parsed from text, and SQL
 * NULL is kept as null on result-set reads. A default parsed from text is cached, and values are
 * written through setShort.
 */
package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ByteDescriptor extends TypeDescriptor {
    public Object getTypedValue(Object obj) {
        if (obj == null)
            throw new IllegalArgumentException();

        // Parses the string form in base 10, so "300" or "abc" throws NumberFormatException.
        return Byte.valueOf(obj.toString());
    }

    public Object getTypedResult(String column, ResultSet rs)
            throws SQLException {
        byte val = rs.getByte(column);
        // getByte returns 0 for a SQL NULL, so wasNull is checked to return null for NULL.
        return rs.wasNull() ? null : new Byte(val);
    }

    /**
     * The first call fixes typeDefault, and later calls return it whatever s is. Null, empty or
     * unparseable text such as "x" gives Byte.MIN_VALUE (-128).
     */
    public Object getTypeDefault(String s) {
        if (typeDefault != null)
            return typeDefault;

        if (s != null && s.length() != 0) {
            try {
                typeDefault = new Byte(s);
            } catch (Exception nfe) {
                typeDefault = new Byte(Byte.MIN_VALUE);
            }
        } else
            typeDefault = new Byte(Byte.MIN_VALUE);

        return typeDefault;
    }

    public Object getStatementValue(CallableStatement stmt, int paramIndex)
            throws SQLException {
        // Unlike getTypedResult, wasNull is not checked, so an SQL NULL out parameter comes back
        // as Byte 0.
        byte val = stmt.getByte(paramIndex);
        return new Byte(val);
    }

    public boolean setStatementValue(PreparedStatement ps, int paramIndex, Object obj)
            throws SQLException {
        if (obj == null)
            ps.setNull(paramIndex, typeSQLCode);
        else {
            // Any Number is accepted and its short value sent, e.g. Integer 7 is sent as 7.
            short val = ((Number) obj).shortValue();
            ps.setShort(paramIndex, val);
        }

        return true;
    }
}

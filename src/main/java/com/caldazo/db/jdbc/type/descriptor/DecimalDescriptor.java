/*
 * Maps a NUMERIC or DECIMAL column to java.math.BigDecimal. Typed values are parsed from text,
 * reads and writes go through the BigDecimal JDBC accessors, and a missing or unparseable default
 * falls back to zero.
 */
package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DecimalDescriptor extends TypeDescriptor {
    public Object getTypedValue(Object obj) {
        if (obj == null)
            throw new IllegalArgumentException();

        // Parses the string form, so Double 0.1 becomes BigDecimal 0.1 rather than its binary
        // expansion; bad text throws NumberFormatException.
        return new BigDecimal(obj.toString());
    }

    public Object getTypedResult(String column, ResultSet rs)
            throws SQLException {
        BigDecimal val = rs.getBigDecimal(column);
        return val;
    }

    public Object getTypeDefault(String s) {
        if (typeDefault != null)
            return typeDefault;

        // The first call fixes typeDefault; null, empty or bad s gives new BigDecimal(0.0D), which
        // is 0.
        if (s != null && s.length() != 0) {
            try {
                typeDefault = new BigDecimal(s);
            } catch (NumberFormatException nfe) {
                typeDefault = new BigDecimal(0.0D);
            }
        } else
            typeDefault = new BigDecimal(0.0D);

        return typeDefault;
    }

    public Object getStatementValue(CallableStatement stmt, int paramIndex)
            throws SQLException {
        return stmt.getBigDecimal(paramIndex);
    }

    public boolean setStatementValue(PreparedStatement ps, int paramIndex, Object obj)
            throws SQLException {
        // A non-null obj must already be a BigDecimal; any other Number fails the cast.
        if (obj == null)
            ps.setNull(paramIndex, typeSQLCode);
        else
            ps.setBigDecimal(paramIndex, (BigDecimal) obj);

        return true;
    }
}

/*
 * Maps a floating-point column to java.lang.Double. Typed values are parsed from text, and SQL
 * NULL is kept as null on result-set reads. A default of 0.0 is cached when none parses, and any
 * Number is written through setDouble.
 */
package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DoubleDescriptor extends TypeDescriptor {
    public Object getTypedValue(Object obj) {
        if (obj == null)
            throw new IllegalArgumentException();

        return Double.valueOf(obj.toString());
    }

    public Object getTypedResult(String column, ResultSet rs)
            throws SQLException {
        // getDouble returns 0 for SQL NULL, so wasNull turns that case back into null.
        double val = rs.getDouble(column);
        Double retVal = new Double(val);
        if (rs.wasNull())
            retVal = null;

        return retVal;
    }

    public Object getTypeDefault(String s) {
        if (typeDefault != null)
            return typeDefault;

        if (s != null && s.length() != 0) {
            try {
                // The first call fixes typeDefault: "1e3" parses to 1000.0, while null, empty or
                // bad text gives 0.0.
                typeDefault = Double.valueOf(s);
            } catch (NumberFormatException nfe) {
                typeDefault = new Double(0.0D);
            }
        } else
            typeDefault = new Double(0.0D);

        return typeDefault;
    }

    public Object getStatementValue(CallableStatement stmt, int paramIndex)
            throws SQLException {
        // wasNull is not checked here, so a NULL out parameter becomes 0.0.
        double val = stmt.getDouble(paramIndex);
        return new Double(val);
    }

    public boolean setStatementValue(PreparedStatement ps, int paramIndex, Object obj)
            throws SQLException {
        if (obj == null)
            ps.setNull(paramIndex, typeSQLCode);
        else {
            // Any Number is accepted and widened, e.g. Integer 5 is sent as 5.0.
            double val = ((Number) obj).doubleValue();
            ps.setDouble(paramIndex, val);
        }

        return true;
    }
}

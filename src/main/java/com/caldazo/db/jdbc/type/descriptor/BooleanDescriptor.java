package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BooleanDescriptor extends TypeDescriptor {
    /**
     * Booleans are written as 1 or 0, not TRUE or FALSE.
     */
    public String formatForSQLStatement(Object obj) {
        if (obj == null)
            return "NULL";

        Boolean o = (Boolean) getTypedValue(obj);
        String val = o.booleanValue() ? "1" : "0";
        return val;
    }

    public Object getTypedValue(Object obj) {
        if (obj == null)
            throw new IllegalArgumentException();

        Object retVal = null;

        if (obj instanceof Boolean)
            retVal = obj;
        else {
            // Boolean.valueOf yields true only for "true" in any case; "1" is also taken as true,
            // and anything else yields false.
            String s = obj.toString();
            retVal = Boolean.valueOf("1".equals(s) || Boolean.valueOf(s).booleanValue());
        }

        return retVal;
    }

    public Object getTypedResult(String column, ResultSet rs)
            throws SQLException {
        // getBoolean returns false for a SQL NULL, so wasNull is checked to return null for NULL.
        Object value = new Boolean(rs.getBoolean(column));
        return rs.wasNull() ? null : value;
    }

    /**
     * The default is computed once and cached; later calls ignore the argument.
     */
    public Object getTypeDefault(String s) {
        if (typeDefault != null)
            return typeDefault;

        if (s != null && s.length() != 0)
            typeDefault = Boolean.valueOf(s);
        else
            typeDefault = Boolean.FALSE;

        return typeDefault;
    }

    public Object getStatementValue(CallableStatement stmt, int paramIndex)
            throws SQLException {
        // The parameter is read as a number: zero is false, any other value is true.
        short val = stmt.getShort(paramIndex);
        return val == 0 ? Boolean.FALSE : Boolean.TRUE;
    }

    public boolean setStatementValue(PreparedStatement ps, int paramIndex, Object obj)
            throws SQLException {
        if (obj == null)
            ps.setNull(paramIndex, typeSQLCode);
        else {
            // Accepts a Boolean, written as 1 or 0, or a Number, such as 0 or 1.
            short bit = (obj instanceof Boolean)
                    ? (short) (((Boolean) obj).booleanValue() ? 1 : 0)
                    : ((Number) obj).shortValue();
            ps.setShort(paramIndex, bit);
        }

        return true;
    }
}

/*
 * Specializes the string mapping so that currency codes stored as text come back as
 * java.util.Currency objects. Writes store the Currency's string form, its code, via setString.
 */
package com.caldazo.db.jdbc.type.descriptor;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Currency;

public class CurrencyDescriptor extends StringDescriptor {
    public Object getTypedValue(Object obj) {
        if (obj == null)
            throw new IllegalArgumentException();

        String retVal = obj.toString();
        // Currency.getInstance throws IllegalArgumentException for a code it does not recognise.
        return Currency.getInstance(retVal);
    }

    public Object getTypedResult(String column, ResultSet rs)
            throws SQLException {
        String retVal = rs.getString(column);
        // A SQL NULL is returned as null.
        return retVal == null ? null : Currency.getInstance(retVal);
    }

    public Object getTypeDefault(String s) {
        if (typeDefault != null)
            return typeDefault;

        // A null or empty s leaves typeDefault null, so later calls repeat this check; a non-empty
        // s is resolved once and cached.
        if (s != null && s.length() != 0)
            typeDefault = Currency.getInstance(s);
        else
            typeDefault = null; // no currency has an empty code, so there is no default

        return typeDefault;
    }

    public Object getStatementValue(CallableStatement stmt, int paramIndex)
            throws SQLException {
        // A NULL out parameter gives null rather than a lookup of a null code.
        String retVal = stmt.getString(paramIndex);
        return retVal == null ? null : Currency.getInstance(retVal);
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

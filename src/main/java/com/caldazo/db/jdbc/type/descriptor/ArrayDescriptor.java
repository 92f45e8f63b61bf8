/*
 * Maps a SQL ARRAY column to java.sql.Array. Values are read from a result set or callable
 * statement as the driver's Array objects and written back through setArray. Building an inline
 * SQL literal is refused.
 */
package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ArrayDescriptor extends TypeDescriptor
{
	public Object getTypedResult(String column, ResultSet rs)
        throws SQLException
        {
            return rs.getArray(column);
        }

	/**
	 * s is ignored and the inherited typeDefault is returned as it stands.
	 */
	public Object getTypeDefault(String s) { return typeDefault; }

	public String formatForSQLStatement(Object obj)
        {
            throw new UnsupportedOperationException("Array Types do not support dynamic formatting!");
        }

	public Object getStatementValue(CallableStatement stmt, int paramIndex)
		throws SQLException
	{
                return stmt.getArray(paramIndex);
	}

	public boolean setStatementValue(PreparedStatement ps, int paramIndex, Object obj)
		throws SQLException
	{
            // A null is written with setNull and typeSQLCode; any other obj must be a
            // java.sql.Array or the cast throws ClassCastException.
            if (obj == null)
                ps.setNull(paramIndex, typeSQLCode);
            else
                ps.setArray(paramIndex, (Array) obj);

            return true;
	}
}

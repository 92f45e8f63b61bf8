/*
 * Passes values of driver-specific or user-defined column types through JDBC's generic getObject
 * and setObject with no conversion. Inline SQL formatting is refused.
 */
package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CustomObjectDescriptor extends TypeDescriptor
{
	public Object getTypedResult(String column, ResultSet rs) throws SQLException
        {
            return rs.getObject(column);
        }

	/**
	 * s is ignored and the inherited typeDefault is returned as is.
	 */
	public Object getTypeDefault(String s) { return typeDefault; }

	public String formatForSQLStatement(Object obj)
        {
            throw new UnsupportedOperationException("Custom types do not support dynamic formatting!");
        }

	public Object getStatementValue(CallableStatement stmt, int paramIndex)
		throws SQLException
	{
                return stmt.getObject(paramIndex);
	}

	public boolean setStatementValue(PreparedStatement ps, int paramIndex, Object obj)
		throws SQLException
	{
            // Null goes through setNull with typeSQLCode, so the driver still gets a SQL type for
            // the parameter.
            if (obj == null)
                ps.setNull(paramIndex, typeSQLCode);
            else
                ps.setObject(paramIndex, obj);

            return true;
	}
}

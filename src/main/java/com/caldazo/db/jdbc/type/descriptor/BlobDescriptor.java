/*
 * Maps a SQL BLOB column. Reads return the driver's Blob, and writes stream the Blob's bytes into
 * the parameter. Inline SQL formatting is refused, so BLOB values only travel as statement
 * parameters.
 */
package com.caldazo.db.jdbc.type.descriptor;

import com.caldazo.db.jdbc.type.TypeDescriptor;

import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BlobDescriptor extends TypeDescriptor {
    public Object getTypedResult(String column, ResultSet rs)
            throws SQLException {
        return rs.getBlob(column);
    }

    public Object getTypeDefault(String s) {
        return typeDefault;
    }

    public String formatForSQLStatement(Object obj) {
        throw new UnsupportedOperationException("blob types only supported by Prepared Peers");
    }

    public Object getStatementValue(CallableStatement stmt, int paramIndex)
            throws SQLException {
        return stmt.getBlob(paramIndex);
    }

    public boolean setStatementValue(PreparedStatement ps, int paramIndex, Object obj)
            throws SQLException {
        if (obj == null)
            ps.setNull(paramIndex, typeSQLCode);
        else {
            Blob blob = (Blob) obj;
            // The content is sent as a binary stream with a length taken from blob.length(), not
            // through setBlob.
            ps.setBinaryStream(paramIndex, blob.getBinaryStream(), (int) blob.length());
        }

        return true;
    }
}

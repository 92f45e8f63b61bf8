/*
 * Adds the PreparedStatement methods to the monitored statement wrapper. Each method casts the
 * held statement to PreparedStatement and forwards the call unchanged. The no-argument execute,
 * executeQuery and executeUpdate, plus getMetaData, first make the update call, which restarts the
 * monitor's idle clock. Parameter setters, batching and parameter metadata do not make that call,
 * so a long stretch of binding alone can still leave the connection due for a ping. executeQuery
 * is the only method here that wraps what it returns.
 */
package com.caldazo.jdbc.connection;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLXML;

/**
 * Wraps a PreparedStatement so that it can be monitored
 *
 */
public class MonitoredPreparedStatement<StatementType extends PreparedStatement> extends MonitoredStatement<StatementType> implements PreparedStatement {

    /**
     * Wraps the supplied PreparedStatement
     *
     * @param connection parent MonitoredConnection
     * @param statement Prepared statement
     */
    public MonitoredPreparedStatement(MonitoredConnection connection, StatementType statement) {
        // Stored as the generic type, so the PreparedStatement casts below always succeed.
        super(connection, statement);
    }

    /**
     * Only queues the current parameter values with the driver; nothing is recorded as activity,
     * so adding many rows does not delay a ping.
     */
    public void addBatch()
            throws SQLException {
        ((PreparedStatement) s).addBatch();
    }

    /**
     * Forwarded as is; clearing bound values does not count as activity.
     */
    public void clearParameters()
            throws SQLException {
        ((PreparedStatement) s).clearParameters();
    }

    public boolean execute()
            throws SQLException {
        // Only the execute methods and getMetaData refresh the connection's activity time;
        // parameter setters do not.
        c.update();
        // Returns the driver's boolean unchanged: true means a result set is available, and false
        // means an update count or no result.
        return ((PreparedStatement) s).execute();
    }

    public ResultSet executeQuery()
            throws SQLException {
        // The update call passes through the manager's lock, so it can wait briefly while the
        // monitor thread scans its list.
        c.update();
        // If the driver throws, no wrapper is created and the exception reaches the caller
        // unchanged.
        ResultSet rs = ((PreparedStatement) s).executeQuery();
        // Query results are wrapped with this statement as parent, so result set activity can be
        // traced back.
        return new MonitoredResultSet(rs, this);
    }

    /**
     * Returns the driver's row count unchanged; zero means either no rows matched or a statement
     * that returns nothing.
     */
    public int executeUpdate()
            throws SQLException {
        c.update();
        // Refreshes activity before the call, so it counts even when the update then fails.
        return ((PreparedStatement) s).executeUpdate();
    }

    /**
     * Returned unwrapped, unlike query results, so callers get the driver's own metadata object.
     */
    public ResultSetMetaData getMetaData()
            throws SQLException {
        c.update();
        // Metadata may need a round trip, so it is treated as activity like an execute.
        return ((PreparedStatement) s).getMetaData();
    }

    public ParameterMetaData getParameterMetaData()
            throws SQLException {
        // Parameter metadata is passed through without refreshing activity.
        return ((PreparedStatement) s).getParameterMetaData();
    }

    /**
     * Like every setter below, forwards the index as given; JDBC parameter indexes start at 1, and
     * the driver reports a bad index as an SQLException.
     */
    public void setArray(int i, Array x)
            throws SQLException {
        ((PreparedStatement) s).setArray(i, x);
    }

    /**
     * The int-length stream setters sit alongside the long-length overloads further down; each
     * passes its length to the driver unconverted.
     */
    public void setAsciiStream(int parameterIndex, InputStream x, int length)
            throws SQLException {
        ((PreparedStatement) s).setAsciiStream(parameterIndex, x, length);
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x)
            throws SQLException {
        ((PreparedStatement) s).setBigDecimal(parameterIndex, x);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length)
            throws SQLException {
        ((PreparedStatement) s).setBinaryStream(parameterIndex, x, length);
    }

    public void setBlob(int i, Blob x)
            throws SQLException {
        ((PreparedStatement) s).setBlob(i, x);
    }

    public void setBoolean(int parameterIndex, boolean x)
            throws SQLException {
        ((PreparedStatement) s).setBoolean(parameterIndex, x);
    }

    public void setByte(int parameterIndex, byte x)
            throws SQLException {
        ((PreparedStatement) s).setByte(parameterIndex, x);
    }

    public void setBytes(int parameterIndex, byte[] x)
            throws SQLException {
        ((PreparedStatement) s).setBytes(parameterIndex, x);
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length)
            throws SQLException {
        ((PreparedStatement) s).setCharacterStream(parameterIndex, reader, length);
    }

    public void setClob(int i, Clob x)
            throws SQLException {
        ((PreparedStatement) s).setClob(i, x);
    }

    /**
     * The calendar goes to the driver, which uses its time zone to build the stored date; the
     * overload without it uses the driver's default zone.
     */
    public void setDate(int parameterIndex, Date x, Calendar cal)
            throws SQLException {
        ((PreparedStatement) s).setDate(parameterIndex, x, cal);
    }

    public void setDate(int parameterIndex, Date x)
            throws SQLException {
        ((PreparedStatement) s).setDate(parameterIndex, x);
    }

    public void setDouble(int parameterIndex, double x)
            throws SQLException {
        ((PreparedStatement) s).setDouble(parameterIndex, x);
    }

    public void setFloat(int parameterIndex, float x)
            throws SQLException {
        ((PreparedStatement) s).setFloat(parameterIndex, x);
    }

    public void setInt(int parameterIndex, int x)
            throws SQLException {
        ((PreparedStatement) s).setInt(parameterIndex, x);
    }

    public void setLong(int parameterIndex, long x)
            throws SQLException {
        ((PreparedStatement) s).setLong(parameterIndex, x);
    }

    public void setTime(int parameterIndex, Time x)
            throws SQLException {
        ((PreparedStatement) s).setTime(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x)
            throws SQLException {
        ((PreparedStatement) s).setTimestamp(parameterIndex, x);
    }

    public void setUnicodeStream(int parameterIndex, InputStream x, int length)
            throws SQLException {
        ((PreparedStatement) s).setUnicodeStream(parameterIndex, x, length);
    }

    public void setURL(int parameterIndex, URL x)
            throws SQLException {
        ((PreparedStatement) s).setURL(parameterIndex, x);
    }

    public void setRef(int i, Ref x)
            throws SQLException {
        ((PreparedStatement) s).setRef(i, x);
    }

    public void setShort(int parameterIndex, short x)
            throws SQLException {
        ((PreparedStatement) s).setShort(parameterIndex, x);
    }

    public void setString(int parameterIndex, String x)
            throws SQLException {
        ((PreparedStatement) s).setString(parameterIndex, x);
    }

    public void setTime(int parameterIndex, Time x, Calendar cal)
            throws SQLException {
        ((PreparedStatement) s).setTime(parameterIndex, x, cal);
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
            throws SQLException {
        ((PreparedStatement) s).setTimestamp(parameterIndex, x, cal);
    }

    /**
     * The type name is for user-defined and REF types; the two-argument form below covers plain
     * SQL types.
     */
    public void setNull(int paramIndex, int sqlType, String typeName)
            throws SQLException {
        ((PreparedStatement) s).setNull(paramIndex, sqlType, typeName);
    }

    public void setNull(int parameterIndex, int sqlType)
            throws SQLException {
        ((PreparedStatement) s).setNull(parameterIndex, sqlType);
    }

    /**
     * Scale matters only for DECIMAL and NUMERIC targets; the driver ignores it for other types.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale)
            throws SQLException {
        ((PreparedStatement) s).setObject(parameterIndex, x, targetSqlType, scale);
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType)
            throws SQLException {
        ((PreparedStatement) s).setObject(parameterIndex, x, targetSqlType);
    }

    /**
     * With no target type, the driver chooses the SQL type from the Java class of the value.
     */
    public void setObject(int parameterIndex, Object x)
            throws SQLException {
        ((PreparedStatement) s).setObject(parameterIndex, x);
    }

    /**
     * The long-length and no-length stream setters from here on forward the same way; with no
     * length, the driver reads the stream to its end.
     */
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        ((PreparedStatement) s).setAsciiStream(parameterIndex, x, length);
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        ((PreparedStatement) s).setAsciiStream(parameterIndex, x);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        ((PreparedStatement) s).setBinaryStream(parameterIndex, x, length);
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        ((PreparedStatement) s).setBinaryStream(parameterIndex, x);
    }

    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
        ((PreparedStatement) s).setBlob(parameterIndex, inputStream, length);
    }

    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
        ((PreparedStatement) s).setBlob(parameterIndex, inputStream);
    }

    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        ((PreparedStatement) s).setCharacterStream(parameterIndex, reader, length);
    }

    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        ((PreparedStatement) s).setCharacterStream(parameterIndex, reader);
    }

    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        ((PreparedStatement) s).setClob(parameterIndex, reader, length);
    }

    public void setClob(int parameterIndex, Reader reader) throws SQLException {
        ((PreparedStatement) s).setClob(parameterIndex, reader);
    }

    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
        ((PreparedStatement) s).setNCharacterStream(parameterIndex, value, length);
    }

    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
        ((PreparedStatement) s).setNCharacterStream(parameterIndex, value);
    }

    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        ((PreparedStatement) s).setNClob(parameterIndex, reader, length);
    }

    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        ((PreparedStatement) s).setNClob(parameterIndex, reader);
    }

    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        ((PreparedStatement) s).setNClob(parameterIndex, value);
    }

    public void setNString(int parameterIndex, String value) throws SQLException {
        ((PreparedStatement) s).setNString(parameterIndex, value);
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        ((PreparedStatement) s).setRowId(parameterIndex, x);
    }

    /**
     * Like every setter, this leaves the activity time alone, so only an execute after binding
     * pushes back the next ping.
     */
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        ((PreparedStatement) s).setSQLXML(parameterIndex, xmlObject);
    }
}

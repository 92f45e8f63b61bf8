package com.caldazo.jdbc.connection;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Wraps a ResultSet of a monitored statement, so that getStatement returns the
 * monitored statement and not the driver's one. Every other call is forwarded.
 */
public class MonitoredResultSet implements ResultSet {

    /**
     * Delegate that every call is forwarded to.
     */
    protected final ResultSet rs;
    /**
     * The monitored statement that produced the result set.
     */
    protected final MonitoredStatement<?> st;

    /**
     * Wraps the supplied ResultSet
     *
     * @param resultSet ResultSet
     * @param statement parent MonitoredStatement
     */
    public MonitoredResultSet(ResultSet resultSet, MonitoredStatement<?> statement) {
        this.rs = resultSet;
        this.st = statement;
    }

    public Statement getStatement()
            throws SQLException {
        return st;
    }

    public boolean absolute(int arg) throws SQLException {
        return rs.absolute(arg);
    }

    public void afterLast() throws SQLException {
        rs.afterLast();
    }

    public void beforeFirst() throws SQLException {
        rs.beforeFirst();
    }

    public void cancelRowUpdates() throws SQLException {
        rs.cancelRowUpdates();
    }

    public void clearWarnings() throws SQLException {
        rs.clearWarnings();
    }

    public void close() throws SQLException {
        rs.close();
    }

    public void deleteRow() throws SQLException {
        rs.deleteRow();
    }

    public int findColumn(String arg) throws SQLException {
        return rs.findColumn(arg);
    }

    public boolean first() throws SQLException {
        return rs.first();
    }

    public Array getArray(String arg) throws SQLException {
        return rs.getArray(arg);
    }

    public Array getArray(int arg) throws SQLException {
        return rs.getArray(arg);
    }

    public InputStream getAsciiStream(String arg) throws SQLException {
        return rs.getAsciiStream(arg);
    }

    public InputStream getAsciiStream(int arg) throws SQLException {
        return rs.getAsciiStream(arg);
    }

    public BigDecimal getBigDecimal(String arg1, int arg2) throws SQLException {
        return rs.getBigDecimal(arg1, arg2);
    }

    public BigDecimal getBigDecimal(String arg) throws SQLException {
        return rs.getBigDecimal(arg);
    }

    public BigDecimal getBigDecimal(int arg1, int arg2) throws SQLException {
        return rs.getBigDecimal(arg1, arg2);
    }

    public BigDecimal getBigDecimal(int arg) throws SQLException {
        return rs.getBigDecimal(arg);
    }

    public InputStream getBinaryStream(String arg) throws SQLException {
        return rs.getBinaryStream(arg);
    }

    public InputStream getBinaryStream(int arg) throws SQLException {
        return rs.getBinaryStream(arg);
    }

    public Blob getBlob(String arg) throws SQLException {
        return rs.getBlob(arg);
    }

    public Blob getBlob(int arg) throws SQLException {
        return rs.getBlob(arg);
    }

    public boolean getBoolean(String arg) throws SQLException {
        return rs.getBoolean(arg);
    }

    public boolean getBoolean(int arg) throws SQLException {
        return rs.getBoolean(arg);
    }

    public byte getByte(String arg) throws SQLException {
        return rs.getByte(arg);
    }

    public byte getByte(int arg) throws SQLException {
        return rs.getByte(arg);
    }

    public byte[] getBytes(String arg) throws SQLException {
        return rs.getBytes(arg);
    }

    public byte[] getBytes(int arg) throws SQLException {
        return rs.getBytes(arg);
    }

    public Reader getCharacterStream(String arg) throws SQLException {
        return rs.getCharacterStream(arg);
    }

    public Reader getCharacterStream(int arg) throws SQLException {
        return rs.getCharacterStream(arg);
    }

    public Clob getClob(String arg) throws SQLException {
        return rs.getClob(arg);
    }

    public Clob getClob(int arg) throws SQLException {
        return rs.getClob(arg);
    }

    public int getConcurrency() throws SQLException {
        return rs.getConcurrency();
    }

    public String getCursorName() throws SQLException {
        return rs.getCursorName();
    }

    public Date getDate(String arg1, Calendar arg2) throws SQLException {
        return rs.getDate(arg1, arg2);
    }

    public Date getDate(String arg) throws SQLException {
        return rs.getDate(arg);
    }

    public Date getDate(int arg1, Calendar arg2) throws SQLException {
        return rs.getDate(arg1, arg2);
    }

    public Date getDate(int arg) throws SQLException {
        return rs.getDate(arg);
    }

    public double getDouble(String arg) throws SQLException {
        return rs.getDouble(arg);
    }

    public double getDouble(int arg) throws SQLException {
        return rs.getDouble(arg);
    }

    public int getFetchDirection() throws SQLException {
        return rs.getFetchDirection();
    }

    public int getFetchSize() throws SQLException {
        return rs.getFetchSize();
    }

    public float getFloat(String arg) throws SQLException {
        return rs.getFloat(arg);
    }

    public float getFloat(int arg) throws SQLException {
        return rs.getFloat(arg);
    }

    public int getHoldability() throws SQLException {
        return rs.getHoldability();
    }

    public int getInt(String arg) throws SQLException {
        return rs.getInt(arg);
    }

    public int getInt(int arg) throws SQLException {
        return rs.getInt(arg);
    }

    public long getLong(String arg) throws SQLException {
        return rs.getLong(arg);
    }

    public long getLong(int arg) throws SQLException {
        return rs.getLong(arg);
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        return rs.getMetaData();
    }

    public Reader getNCharacterStream(String arg) throws SQLException {
        return rs.getNCharacterStream(arg);
    }

    public Reader getNCharacterStream(int arg) throws SQLException {
        return rs.getNCharacterStream(arg);
    }

    public NClob getNClob(String arg) throws SQLException {
        return rs.getNClob(arg);
    }

    public NClob getNClob(int arg) throws SQLException {
        return rs.getNClob(arg);
    }

    public String getNString(String arg) throws SQLException {
        return rs.getNString(arg);
    }

    public String getNString(int arg) throws SQLException {
        return rs.getNString(arg);
    }

    public <T> T getObject(String arg1, Class<T> arg2) throws SQLException {
        return rs.getObject(arg1, arg2);
    }

    public Object getObject(String arg1, Map<String, Class<?>> arg2) throws SQLException {
        return rs.getObject(arg1, arg2);
    }

    public Object getObject(String arg) throws SQLException {
        return rs.getObject(arg);
    }

    public <T> T getObject(int arg1, Class<T> arg2) throws SQLException {
        return rs.getObject(arg1, arg2);
    }

    public Object getObject(int arg1, Map<String, Class<?>> arg2) throws SQLException {
        return rs.getObject(arg1, arg2);
    }

    public Object getObject(int arg) throws SQLException {
        return rs.getObject(arg);
    }

    public Ref getRef(String arg) throws SQLException {
        return rs.getRef(arg);
    }

    public Ref getRef(int arg) throws SQLException {
        return rs.getRef(arg);
    }

    public int getRow() throws SQLException {
        return rs.getRow();
    }

    public RowId getRowId(String arg) throws SQLException {
        return rs.getRowId(arg);
    }

    public RowId getRowId(int arg) throws SQLException {
        return rs.getRowId(arg);
    }

    public SQLXML getSQLXML(String arg) throws SQLException {
        return rs.getSQLXML(arg);
    }

    public SQLXML getSQLXML(int arg) throws SQLException {
        return rs.getSQLXML(arg);
    }

    public short getShort(String arg) throws SQLException {
        return rs.getShort(arg);
    }

    public short getShort(int arg) throws SQLException {
        return rs.getShort(arg);
    }

    public String getString(String arg) throws SQLException {
        return rs.getString(arg);
    }

    public String getString(int arg) throws SQLException {
        return rs.getString(arg);
    }

    public Time getTime(String arg1, Calendar arg2) throws SQLException {
        return rs.getTime(arg1, arg2);
    }

    public Time getTime(String arg) throws SQLException {
        return rs.getTime(arg);
    }

    public Time getTime(int arg1, Calendar arg2) throws SQLException {
        return rs.getTime(arg1, arg2);
    }

    public Time getTime(int arg) throws SQLException {
        return rs.getTime(arg);
    }

    public Timestamp getTimestamp(String arg1, Calendar arg2) throws SQLException {
        return rs.getTimestamp(arg1, arg2);
    }

    public Timestamp getTimestamp(String arg) throws SQLException {
        return rs.getTimestamp(arg);
    }

    public Timestamp getTimestamp(int arg1, Calendar arg2) throws SQLException {
        return rs.getTimestamp(arg1, arg2);
    }

    public Timestamp getTimestamp(int arg) throws SQLException {
        return rs.getTimestamp(arg);
    }

    public int getType() throws SQLException {
        return rs.getType();
    }

    public URL getURL(String arg) throws SQLException {
        return rs.getURL(arg);
    }

    public URL getURL(int arg) throws SQLException {
        return rs.getURL(arg);
    }

    public InputStream getUnicodeStream(String arg) throws SQLException {
        return rs.getUnicodeStream(arg);
    }

    public InputStream getUnicodeStream(int arg) throws SQLException {
        return rs.getUnicodeStream(arg);
    }

    public SQLWarning getWarnings() throws SQLException {
        return rs.getWarnings();
    }

    public void insertRow() throws SQLException {
        rs.insertRow();
    }

    public boolean isAfterLast() throws SQLException {
        return rs.isAfterLast();
    }

    public boolean isBeforeFirst() throws SQLException {
        return rs.isBeforeFirst();
    }

    public boolean isClosed() throws SQLException {
        return rs.isClosed();
    }

    public boolean isFirst() throws SQLException {
        return rs.isFirst();
    }

    public boolean isLast() throws SQLException {
        return rs.isLast();
    }

    public boolean isWrapperFor(Class<?> arg) throws SQLException {
        return rs.isWrapperFor(arg);
    }

    public boolean last() throws SQLException {
        return rs.last();
    }

    public void moveToCurrentRow() throws SQLException {
        rs.moveToCurrentRow();
    }

    public void moveToInsertRow() throws SQLException {
        rs.moveToInsertRow();
    }

    public boolean next() throws SQLException {
        return rs.next();
    }

    public boolean previous() throws SQLException {
        return rs.previous();
    }

    public void refreshRow() throws SQLException {
        rs.refreshRow();
    }

    public boolean relative(int arg) throws SQLException {
        return rs.relative(arg);
    }

    public boolean rowDeleted() throws SQLException {
        return rs.rowDeleted();
    }

    public boolean rowInserted() throws SQLException {
        return rs.rowInserted();
    }

    public boolean rowUpdated() throws SQLException {
        return rs.rowUpdated();
    }

    public void setFetchDirection(int arg) throws SQLException {
        rs.setFetchDirection(arg);
    }

    public void setFetchSize(int arg) throws SQLException {
        rs.setFetchSize(arg);
    }

    public <T> T unwrap(Class<T> arg) throws SQLException {
        return rs.unwrap(arg);
    }

    public void updateArray(String arg1, Array arg2) throws SQLException {
        rs.updateArray(arg1, arg2);
    }

    public void updateArray(int arg1, Array arg2) throws SQLException {
        rs.updateArray(arg1, arg2);
    }

    public void updateAsciiStream(String arg1, InputStream arg2, int arg3) throws SQLException {
        rs.updateAsciiStream(arg1, arg2, arg3);
    }

    public void updateAsciiStream(String arg1, InputStream arg2, long arg3) throws SQLException {
        rs.updateAsciiStream(arg1, arg2, arg3);
    }

    public void updateAsciiStream(String arg1, InputStream arg2) throws SQLException {
        rs.updateAsciiStream(arg1, arg2);
    }

    public void updateAsciiStream(int arg1, InputStream arg2, int arg3) throws SQLException {
        rs.updateAsciiStream(arg1, arg2, arg3);
    }

    public void updateAsciiStream(int arg1, InputStream arg2, long arg3) throws SQLException {
        rs.updateAsciiStream(arg1, arg2, arg3);
    }

    public void updateAsciiStream(int arg1, InputStream arg2) throws SQLException {
        rs.updateAsciiStream(arg1, arg2);
    }

    public void updateBigDecimal(String arg1, BigDecimal arg2) throws SQLException {
        rs.updateBigDecimal(arg1, arg2);
    }

    public void updateBigDecimal(int arg1, BigDecimal arg2) throws SQLException {
        rs.updateBigDecimal(arg1, arg2);
    }

    public void updateBinaryStream(String arg1, InputStream arg2, int arg3) throws SQLException {
        rs.updateBinaryStream(arg1, arg2, arg3);
    }

    public void updateBinaryStream(String arg1, InputStream arg2, long arg3) throws SQLException {
        rs.updateBinaryStream(arg1, arg2, arg3);
    }

    public void updateBinaryStream(String arg1, InputStream arg2) throws SQLException {
        rs.updateBinaryStream(arg1, arg2);
    }

    public void updateBinaryStream(int arg1, InputStream arg2, int arg3) throws SQLException {
        rs.updateBinaryStream(arg1, arg2, arg3);
    }

    public void updateBinaryStream(int arg1, InputStream arg2, long arg3) throws SQLException {
        rs.updateBinaryStream(arg1, arg2, arg3);
    }

    public void updateBinaryStream(int arg1, InputStream arg2) throws SQLException {
        rs.updateBinaryStream(arg1, arg2);
    }

    public void updateBlob(String arg1, InputStream arg2, long arg3) throws SQLException {
        rs.updateBlob(arg1, arg2, arg3);
    }

    public void updateBlob(String arg1, InputStream arg2) throws SQLException {
        rs.updateBlob(arg1, arg2);
    }

    public void updateBlob(String arg1, Blob arg2) throws SQLException {
        rs.updateBlob(arg1, arg2);
    }

    public void updateBlob(int arg1, InputStream arg2, long arg3) throws SQLException {
        rs.updateBlob(arg1, arg2, arg3);
    }

    public void updateBlob(int arg1, InputStream arg2) throws SQLException {
        rs.updateBlob(arg1, arg2);
    }

    public void updateBlob(int arg1, Blob arg2) throws SQLException {
        rs.updateBlob(arg1, arg2);
    }

    public void updateBoolean(String arg1, boolean arg2) throws SQLException {
        rs.updateBoolean(arg1, arg2);
    }

    public void updateBoolean(int arg1, boolean arg2) throws SQLException {
        rs.updateBoolean(arg1, arg2);
    }

    public void updateByte(String arg1, byte arg2) throws SQLException {
        rs.updateByte(arg1, arg2);
    }

    public void updateByte(int arg1, byte arg2) throws SQLException {
        rs.updateByte(arg1, arg2);
    }

    public void updateBytes(String arg1, byte[] arg2) throws SQLException {
        rs.updateBytes(arg1, arg2);
    }

    public void updateBytes(int arg1, byte[] arg2) throws SQLException {
        rs.updateBytes(arg1, arg2);
    }

    public void updateCharacterStream(String arg1, Reader arg2, int arg3) throws SQLException {
        rs.updateCharacterStream(arg1, arg2, arg3);
    }

    public void updateCharacterStream(String arg1, Reader arg2, long arg3) throws SQLException {
        rs.updateCharacterStream(arg1, arg2, arg3);
    }

    public void updateCharacterStream(String arg1, Reader arg2) throws SQLException {
        rs.updateCharacterStream(arg1, arg2);
    }

    public void updateCharacterStream(int arg1, Reader arg2, int arg3) throws SQLException {
        rs.updateCharacterStream(arg1, arg2, arg3);
    }

    public void updateCharacterStream(int arg1, Reader arg2, long arg3) throws SQLException {
        rs.updateCharacterStream(arg1, arg2, arg3);
    }

    public void updateCharacterStream(int arg1, Reader arg2) throws SQLException {
        rs.updateCharacterStream(arg1, arg2);
    }

    public void updateClob(String arg1, Reader arg2, long arg3) throws SQLException {
        rs.updateClob(arg1, arg2, arg3);
    }

    public void updateClob(String arg1, Reader arg2) throws SQLException {
        rs.updateClob(arg1, arg2);
    }

    public void updateClob(String arg1, Clob arg2) throws SQLException {
        rs.updateClob(arg1, arg2);
    }

    public void updateClob(int arg1, Reader arg2, long arg3) throws SQLException {
        rs.updateClob(arg1, arg2, arg3);
    }

    public void updateClob(int arg1, Reader arg2) throws SQLException {
        rs.updateClob(arg1, arg2);
    }

    public void updateClob(int arg1, Clob arg2) throws SQLException {
        rs.updateClob(arg1, arg2);
    }

    public void updateDate(String arg1, Date arg2) throws SQLException {
        rs.updateDate(arg1, arg2);
    }

    public void updateDate(int arg1, Date arg2) throws SQLException {
        rs.updateDate(arg1, arg2);
    }

    public void updateDouble(String arg1, double arg2) throws SQLException {
        rs.updateDouble(arg1, arg2);
    }

    public void updateDouble(int arg1, double arg2) throws SQLException {
        rs.updateDouble(arg1, arg2);
    }

    public void updateFloat(String arg1, float arg2) throws SQLException {
        rs.updateFloat(arg1, arg2);
    }

    public void updateFloat(int arg1, float arg2) throws SQLException {
        rs.updateFloat(arg1, arg2);
    }

    public void updateInt(String arg1, int arg2) throws SQLException {
        rs.updateInt(arg1, arg2);
    }

    public void updateInt(int arg1, int arg2) throws SQLException {
        rs.updateInt(arg1, arg2);
    }

    public void updateLong(String arg1, long arg2) throws SQLException {
        rs.updateLong(arg1, arg2);
    }

    public void updateLong(int arg1, long arg2) throws SQLException {
        rs.updateLong(arg1, arg2);
    }

    public void updateNCharacterStream(String arg1, Reader arg2, long arg3) throws SQLException {
        rs.updateNCharacterStream(arg1, arg2, arg3);
    }

    public void updateNCharacterStream(String arg1, Reader arg2) throws SQLException {
        rs.updateNCharacterStream(arg1, arg2);
    }

    public void updateNCharacterStream(int arg1, Reader arg2, long arg3) throws SQLException {
        rs.updateNCharacterStream(arg1, arg2, arg3);
    }

    public void updateNCharacterStream(int arg1, Reader arg2) throws SQLException {
        rs.updateNCharacterStream(arg1, arg2);
    }

    public void updateNClob(String arg1, Reader arg2, long arg3) throws SQLException {
        rs.updateNClob(arg1, arg2, arg3);
    }

    public void updateNClob(String arg1, Reader arg2) throws SQLException {
        rs.updateNClob(arg1, arg2);
    }

    public void updateNClob(String arg1, NClob arg2) throws SQLException {
        rs.updateNClob(arg1, arg2);
    }

    public void updateNClob(int arg1, Reader arg2, long arg3) throws SQLException {
        rs.updateNClob(arg1, arg2, arg3);
    }

    public void updateNClob(int arg1, Reader arg2) throws SQLException {
        rs.updateNClob(arg1, arg2);
    }

    public void updateNClob(int arg1, NClob arg2) throws SQLException {
        rs.updateNClob(arg1, arg2);
    }

    public void updateNString(String arg1, String arg2) throws SQLException {
        rs.updateNString(arg1, arg2);
    }

    public void updateNString(int arg1, String arg2) throws SQLException {
        rs.updateNString(arg1, arg2);
    }

    public void updateNull(String arg) throws SQLException {
        rs.updateNull(arg);
    }

    public void updateNull(int arg) throws SQLException {
        rs.updateNull(arg);
    }

    public void updateObject(String arg1, Object arg2, int arg3) throws SQLException {
        rs.updateObject(arg1, arg2, arg3);
    }

    public void updateObject(String arg1, Object arg2) throws SQLException {
        rs.updateObject(arg1, arg2);
    }

    public void updateObject(int arg1, Object arg2, int arg3) throws SQLException {
        rs.updateObject(arg1, arg2, arg3);
    }

    public void updateObject(int arg1, Object arg2) throws SQLException {
        rs.updateObject(arg1, arg2);
    }

    public void updateRef(String arg1, Ref arg2) throws SQLException {
        rs.updateRef(arg1, arg2);
    }

    public void updateRef(int arg1, Ref arg2) throws SQLException {
        rs.updateRef(arg1, arg2);
    }

    public void updateRow() throws SQLException {
        rs.updateRow();
    }

    public void updateRowId(String arg1, RowId arg2) throws SQLException {
        rs.updateRowId(arg1, arg2);
    }

    public void updateRowId(int arg1, RowId arg2) throws SQLException {
        rs.updateRowId(arg1, arg2);
    }

    public void updateSQLXML(String arg1, SQLXML arg2) throws SQLException {
        rs.updateSQLXML(arg1, arg2);
    }

    public void updateSQLXML(int arg1, SQLXML arg2) throws SQLException {
        rs.updateSQLXML(arg1, arg2);
    }

    public void updateShort(String arg1, short arg2) throws SQLException {
        rs.updateShort(arg1, arg2);
    }

    public void updateShort(int arg1, short arg2) throws SQLException {
        rs.updateShort(arg1, arg2);
    }

    public void updateString(String arg1, String arg2) throws SQLException {
        rs.updateString(arg1, arg2);
    }

    public void updateString(int arg1, String arg2) throws SQLException {
        rs.updateString(arg1, arg2);
    }

    public void updateTime(String arg1, Time arg2) throws SQLException {
        rs.updateTime(arg1, arg2);
    }

    public void updateTime(int arg1, Time arg2) throws SQLException {
        rs.updateTime(arg1, arg2);
    }

    public void updateTimestamp(String arg1, Timestamp arg2) throws SQLException {
        rs.updateTimestamp(arg1, arg2);
    }

    public void updateTimestamp(int arg1, Timestamp arg2) throws SQLException {
        rs.updateTimestamp(arg1, arg2);
    }

    public boolean wasNull() throws SQLException {
        return rs.wasNull();
    }
}

/*
 * Presents a driver's CallableStatement as a JDBC CallableStatement tied to a MonitoredConnection
 * by passing each declared call, with the same arguments, to the wrapped statement s inherited
 * from MonitoredPreparedStatement. It returns the driver's result as given or lets its
 * SQLException propagate unchanged. Execution, batching and the indexed setters are not declared
 * here, so this final class inherits them from MonitoredPreparedStatement. The only state read is
 * the inherited pair of fields s and c, and getConnection is the one method that answers from c
 * rather than s. A caller registers out parameters, binds inputs and executes through the
 * inherited methods; only then does it read results with the getters here, calling wasNull
 * straight after a getter when SQL NULL must be told apart from a real value.
 */
package com.caldazo.jdbc.connection;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLXML;

/**
 * {@link CallableStatement} implementation that delegates to a wrapped
 * callable statement of a {@link MonitoredConnection}.
 */
public final class MonitoredCallableStatement
    extends MonitoredPreparedStatement<CallableStatement>
    implements CallableStatement {

  /**
   * All calls forward to the wrapped callable statement held in s; no monitoring is added at this
   * level.
   */
  public MonitoredCallableStatement(MonitoredConnection connection, CallableStatement statement) {
    // The wrapped statement goes to the superclass constructor, and the methods below reach it
    // only through the inherited field s.
    super(connection, statement);
    }

  /**
   * Output-parameter getters read values only after execution and after registerOutParameter for
   * that index or name.
   */
  public Array getArray(int parameterIndex) throws SQLException {
    return s.getArray(parameterIndex);
    }

  /**
   * Named lookups resolve against the procedure's parameter names inside the driver, so a name the
   * procedure does not declare fails there with an SQLException, not in this class.
   */
  public Array getArray(String parameterName) throws SQLException {
    return s.getArray(parameterName);
    }

  /**
   * The scale variant follows the deprecated JDBC form and is forwarded unchanged.
   */
  public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
    return s.getBigDecimal(parameterIndex,scale);
    }

  public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
    // Without a scale the driver returns the value at its full stored precision, so 12.345 comes
    // back as 12.345 and is not cut to a fixed number of digits.
    return s.getBigDecimal(parameterIndex);
    }

  public BigDecimal getBigDecimal(String parameterName) throws SQLException{
    return s.getBigDecimal(parameterName);
    }

  public Blob getBlob(int parameterIndex) throws SQLException {
    // The Blob comes straight from the driver with no wrapper, so calls made on it do not pass
    // through this class or its monitored connection.
    return s.getBlob(parameterIndex);
    }

  public Blob getBlob(String parameterName) throws SQLException{
    return s.getBlob(parameterName);
    }

  public boolean getBoolean(int parameterIndex) throws SQLException {
    // For SQL NULL the primitive getters return false or zero, so the boolean alone cannot show
    // whether the parameter was NULL; call wasNull next.
    return s.getBoolean(parameterIndex);
    }

  public boolean getBoolean(String parameterName) throws SQLException {
    return s.getBoolean(parameterName);
    }

  public byte getByte(int parameterIndex) throws SQLException {
    return s.getByte(parameterIndex);
    }

  public byte getByte(String parameterName) throws SQLException {
    return s.getByte(parameterName);
    }

  public byte[] getBytes(int parameterIndex) throws SQLException {
    // The array is the driver's result handed back as is; object-returning getters like this one
    // give null for SQL NULL.
    return s.getBytes(parameterIndex);
    }

  public byte[] getBytes(String parameterName) throws SQLException {
    return s.getBytes(parameterName);
    }

  public Clob getClob(int parameterIndex) throws SQLException {
    return s.getClob(parameterIndex);
    }

  public Clob getClob(String parameterName) throws SQLException {
    return s.getClob(parameterName);
    }

  /**
   * Returns the monitored connection that created this wrapper, not the driver's connection from
   * the wrapped statement.
   */
  @Override
  public Connection getConnection() throws SQLException {
    return c;
    }

  public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
    // The Calendar supplies the time zone the driver uses to build the Date when the stored value
    // carries none; the forms without a Calendar use the JVM's default zone.
    return s.getDate(parameterIndex,cal);
    }

  public Date getDate(int parameterIndex) throws SQLException {
    return s.getDate(parameterIndex);
    }

  public Date getDate(String parameterName, Calendar cal) throws SQLException {
    return s.getDate(parameterName,cal);
    }

  public Date getDate(String parameterName) throws SQLException {
    return s.getDate(parameterName);
    }

  public double getDouble(int parameterIndex) throws SQLException {
    // Like the other primitive getters, getDouble and getFloat return 0 for SQL NULL, which is
    // indistinguishable from a stored zero without wasNull.
    return s.getDouble(parameterIndex);
    }

  public double getDouble(String parameterName) throws SQLException {
    return s.getDouble(parameterName);
    }

  public float getFloat(int parameterIndex) throws SQLException {
    return s.getFloat(parameterIndex);
    }

  public float getFloat(String parameterName) throws SQLException {
    return s.getFloat(parameterName);
    }

  public int getInt(int parameterIndex) throws SQLException {
    // Example: a procedure sets its INTEGER out parameter to NULL; this returns 0, and a following
    // wasNull call returns true, while a stored 0 gives 0 and false.
    return s.getInt(parameterIndex);
    }

  public int getInt(String parameterName) throws SQLException {
    return s.getInt(parameterName);
    }

  public long getLong(int parameterIndex) throws SQLException {
    return s.getLong(parameterIndex);
    }

  public long getLong(String parameterName) throws SQLException {
    return s.getLong(parameterName);
    }

  /**
   * The cast lets the map variants reach the callable form of getObject; the custom type map is
   * passed through as given.
   */
  public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException  {
    return ((CallableStatement)s).getObject(parameterIndex,map);
    }

  public Object getObject(int parameterIndex) throws SQLException {
    return s.getObject(parameterIndex);
    }

  /**
   * Same cast as the indexed map variant, so named parameters with a type map reach the callable
   * form.
   */
  public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException  {
    return ((CallableStatement)s).getObject(parameterName,map);
    }

  public Object getObject(String parameterName) throws SQLException {
    return s.getObject(parameterName);
    }

  public Ref getRef(int parameterIndex) throws SQLException {
    // The Ref is the driver's own object, returned without wrapping.
    return s.getRef(parameterIndex);
    }

  public Ref getRef(String parameterName) throws SQLException {
    return s.getRef(parameterName);
    }

  public short getShort(int parameterIndex) throws SQLException {
    return s.getShort(parameterIndex);
    }

  public short getShort(String parameterName) throws SQLException {
    return s.getShort(parameterName);
    }

  public String getString(int parameterIndex) throws SQLException {
    return s.getString(parameterIndex);
    }

  public String getString(String parameterName) throws SQLException {
    return s.getString(parameterName);
    }

  public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
    // As with getDate, the Calendar sets the zone used to build the Time when the database value
    // has none.
    return s.getTime(parameterIndex,cal);
    }

  public Time getTime(int parameterIndex) throws SQLException {
    return s.getTime(parameterIndex);
    }

  public Time getTime(String parameterName, Calendar cal) throws SQLException {
    return s.getTime(parameterName,cal);
    }

  public Time getTime(String parameterName) throws SQLException {
    return s.getTime(parameterName);
    }

  public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
    // The Calendar form matters when timestamps are stored without a zone and must be read in a
    // zone other than the JVM default.
    return s.getTimestamp(parameterIndex,cal);
    }

  public Timestamp getTimestamp(int parameterIndex) throws SQLException {
    return s.getTimestamp(parameterIndex);
    }

  public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
    return s.getTimestamp(parameterName,cal);
    }

  public Timestamp getTimestamp(String parameterName) throws SQLException {
    return s.getTimestamp(parameterName);
    }

  public URL getURL(int parameterIndex) throws SQLException {
    // Conversion of the stored value into a java.net.URL happens in the driver; this method adds
    // nothing to it.
    return s.getURL(parameterIndex);
    }

  public URL getURL(String parameterName) throws SQLException {
    return s.getURL(parameterName);
    }

  /**
   * Out parameters must be registered before execution so the driver knows the SQL type to return;
   * the scale applies to numeric and decimal types.
   */
  public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
    s.registerOutParameter(parameterIndex,sqlType,scale);
    }

  /**
   * The type name is used for user-defined and reference types.
   */
  public void registerOutParameter(int paramIndex, int sqlType, String typeName) throws SQLException {
    s.registerOutParameter(paramIndex,sqlType,typeName);
    }

  public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
    // With neither scale nor type name the driver chooses the details; for NUMERIC or DECIMAL out
    // parameters the scale form above is the one to use.
    s.registerOutParameter(parameterIndex,sqlType);
    }

  public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
    // Named registration mirrors the indexed forms; the value is then read back with the getter
    // taking the same name.
    s.registerOutParameter(parameterName,sqlType,scale);
    }

  public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
    s.registerOutParameter(parameterName,sqlType,typeName);
    }

  public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
    s.registerOutParameter(parameterName,sqlType);
    }

  /**
   * Overrides the inherited indexed version, which takes the length as an int.
   */
  @Override
  public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
    s.setBinaryStream(parameterIndex,x,length);
    }

  /**
   * Named-parameter setters use the procedure's parameter names; whether names and indexes can be
   * mixed depends on the driver.
   */
  public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
    s.setBinaryStream(parameterName,x,length);
    }

  public void setURL(String parameterName, URL val) throws SQLException{
    s.setURL(parameterName,val);
    }

  public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
    // The int length counts bytes, and the long-length form further down accepts sizes above
    // Integer.MAX_VALUE, which is 2,147,483,647.
    s.setAsciiStream(parameterName,x,length);
    }

  public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
    s.setBigDecimal(parameterName,x);
    }

  public void setBoolean(String parameterName, boolean x) throws SQLException {
    s.setBoolean(parameterName,x);
    }

  public void setByte(String parameterName, byte x) throws SQLException {
    s.setByte(parameterName,x);
    }

  public void setBytes(String parameterName, byte[] x) throws SQLException {
    s.setBytes(parameterName,x);
    }

  public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
    // Here the length counts characters from the Reader, not bytes.
    s.setCharacterStream(parameterName,reader,length);
    }

  public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
    // The Calendar tells the driver which time zone to use when turning the Date into the stored
    // value; without it the JVM default zone is used.
    s.setDate(parameterName,x,cal);
    }

  public void setDate(String parameterName, Date x) throws SQLException {
    s.setDate(parameterName,x);
    }

  public void setDouble(String parameterName, double x) throws SQLException {
    s.setDouble(parameterName,x);
    }

  public void setFloat(String parameterName, float x) throws SQLException {
    s.setFloat(parameterName,x);
    }

  public void setInt(String parameterName, int x) throws SQLException {
    s.setInt(parameterName,x);
    }

  public void setLong(String parameterName, long x) throws SQLException {
    s.setLong(parameterName,x);
    }

  /**
   * The type name is used for user-defined and reference types when setting SQL NULL.
   */
  public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
    s.setNull(parameterName,sqlType,typeName);
    }

  public void setNull(String parameterName, int sqlType) throws SQLException {
    // The sqlType, a java.sql.Types constant, tells the driver which type the NULL stands for,
    // since a NULL carries no Java type of its own.
    s.setNull(parameterName,sqlType);
    }

  /**
   * For decimal and numeric target types the scale sets the digits after the decimal point; it is
   * ignored for other types.
   */
  public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
    s.setObject(parameterName,x,targetSqlType,scale);
    }

  public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
    // Without a scale the driver converts x to targetSqlType using its own default scale for
    // numeric targets.
    s.setObject(parameterName,x,targetSqlType);
    }

  public void setObject(String parameterName, Object x) throws SQLException {
    // With no target type the driver maps the Java class to an SQL type itself, for example an
    // Integer to INTEGER and a String to VARCHAR.
    s.setObject(parameterName,x);
    }

  public void setShort(String parameterName, short x) throws SQLException {
    s.setShort(parameterName,x);
    }

  public void setString(String parameterName, String x) throws SQLException {
    s.setString(parameterName,x);
    }

  public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
    s.setTime(parameterName,x,cal);
    }

  public void setTime(String parameterName, Time x) throws SQLException {
    s.setTime(parameterName,x);
    }

  public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
    s.setTimestamp(parameterName,x,cal);
    }

  public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
    s.setTimestamp(parameterName,x);
    }

  /**
   * Applies to the last output parameter read and must be called right after that getter.
   */
  public boolean wasNull() throws SQLException {
    return s.wasNull();
    }

  public Reader getCharacterStream(String parameterName) throws SQLException {
    // The Reader streams the character value of the out parameter and comes from the driver
    // unwrapped.
    return s.getCharacterStream(parameterName);
  }

  public Reader getCharacterStream(int parameterIndex) throws SQLException {
    return s.getCharacterStream(parameterIndex);
  }

  public Reader getNCharacterStream(String parameterName) throws SQLException {
    // The N-prefixed getters read national character types such as NCHAR and NVARCHAR.
    return s.getNCharacterStream(parameterName);
  }

  public Reader getNCharacterStream(int parameterIndex) throws SQLException {
    return s.getNCharacterStream(parameterIndex);
  }

  public NClob getNClob(String parameterName) throws SQLException {
    return s.getNClob(parameterName);
  }

  public NClob getNClob(int parameterIndex) throws SQLException {
    return s.getNClob(parameterIndex);
  }

  public String getNString(String parameterName) throws SQLException {
    return s.getNString(parameterName);
  }

  public String getNString(int parameterIndex) throws SQLException {
    return s.getNString(parameterIndex);
  }

  public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
    // The Class form asks the driver to convert the value to the requested type, for example
    // java.time.LocalDate; the driver throws SQLException when it does not support that
    // conversion.
    return s.getObject(parameterName, type);
  }

  public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
    return s.getObject(parameterIndex, type);
  }

  public RowId getRowId(String parameterName) throws SQLException {
    // RowId values are driver-specific, and the object is returned as the driver built it.
    return s.getRowId(parameterName);
  }

  public RowId getRowId(int parameterIndex) throws SQLException {
    return s.getRowId(parameterIndex);
  }

  public SQLXML getSQLXML(String parameterName) throws SQLException {
    // The SQLXML object comes from the driver, and its content is read through its own methods.
    return s.getSQLXML(parameterName);
  }

  public SQLXML getSQLXML(int parameterIndex) throws SQLException {
    return s.getSQLXML(parameterIndex);
  }

  public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
    // This long-length overload takes the same meaning of length as the int form above but allows
    // larger streams.
    s.setAsciiStream(parameterName, x, length);
  }

  public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
    // Forms without a length let the driver read the stream to its end, for inputs whose size is
    // not known beforehand.
    s.setAsciiStream(parameterName, x);
  }

  public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
    s.setBinaryStream(parameterName, x, length);
  }

  public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
    s.setBinaryStream(parameterName, x);
  }

  public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
    // The stream form sends its bytes as a BLOB value; the length is the number of bytes to send.
    s.setBlob(parameterName, inputStream, length);
  }

  public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
    s.setBlob(parameterName, inputStream);
  }

  public void setBlob(String parameterName, Blob x) throws SQLException {
    // Here an existing Blob object is bound instead of raw bytes from a stream.
    s.setBlob(parameterName, x);
  }

  public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
    s.setCharacterStream(parameterName, reader, length);
  }

  public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
    s.setCharacterStream(parameterName, reader);
  }

  public void setClob(String parameterName, Reader reader, long length) throws SQLException {
    // The Reader is sent as a CLOB, and the length counts characters.
    s.setClob(parameterName, reader, length);
  }

  public void setClob(String parameterName, Reader reader) throws SQLException {
    s.setClob(parameterName, reader);
  }

  public void setClob(String parameterName, Clob x) throws SQLException {
    s.setClob(parameterName, x);
  }

  public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
    // Like setCharacterStream, but for national character parameters.
    s.setNCharacterStream(parameterName, value, length);
  }

  public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
    s.setNCharacterStream(parameterName, value);
  }

  public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
    s.setNClob(parameterName, reader, length);
  }

  public void setNClob(String parameterName, Reader reader) throws SQLException {
    s.setNClob(parameterName, reader);
  }

  public void setNClob(String parameterName, NClob value) throws SQLException {
    s.setNClob(parameterName, value);
  }

  public void setNString(String parameterName, String value) throws SQLException {
    // setNString binds a String as a national character value, the input counterpart of
    // getNString.
    s.setNString(parameterName, value);
  }

  public void setRowId(String parameterName, RowId x) throws SQLException {
    // The RowId must be one obtained from the same driver, since its form is driver-specific.
    s.setRowId(parameterName, x);
  }

  public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
    // The SQLXML value is bound as a named input and is passed to the driver as given.
    s.setSQLXML(parameterName, xmlObject);
  }
}

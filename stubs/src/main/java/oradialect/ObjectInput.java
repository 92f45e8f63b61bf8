/*
 * Stand-in for Oracle's object types on MariaDB (see ObjectTypes): the attributes of an object read
 * from a row, as its readSQL reads them in order.
 */
package oradialect;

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
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLInput;
import java.sql.SQLXML;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

final class ObjectInput implements SQLInput {

    private final List<Object> values;
    private final Map<String, Class<?>> map;
    private int next = 0;
    private boolean wasNull = false;

    ObjectInput(List<Object> values, Map<String, Class<?>> map) {
        this.values = values;
        this.map = map;
    }

    private Object next() throws SQLException {
        if (next >= values.size()) {
            throw new SQLException("No attribute " + (next + 1) + " in " + values);
        }
        Object value = values.get(next++);
        wasNull = value == null;
        return value;
    }

    private BigDecimal number() throws SQLException {
        Object value = next();
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        return new BigDecimal(value.toString());
    }

    public String readString() throws SQLException {
        Object value = next();
        return value == null ? null : value.toString();
    }
    public boolean readBoolean() throws SQLException {
        BigDecimal value = number();
        return value != null && value.signum() != 0;
    }
    public byte readByte() throws SQLException { BigDecimal v = number(); return v == null ? 0 : v.byteValue(); }
    public short readShort() throws SQLException { BigDecimal v = number(); return v == null ? 0 : v.shortValue(); }
    public int readInt() throws SQLException { BigDecimal v = number(); return v == null ? 0 : v.intValue(); }
    public long readLong() throws SQLException { BigDecimal v = number(); return v == null ? 0 : v.longValue(); }
    public float readFloat() throws SQLException { BigDecimal v = number(); return v == null ? 0 : v.floatValue(); }
    public double readDouble() throws SQLException { BigDecimal v = number(); return v == null ? 0 : v.doubleValue(); }
    public BigDecimal readBigDecimal() throws SQLException { return number(); }
    /**
     * Byte, stream, LOB, ref, URL, XML and row id reads throw SQLFeatureNotSupportedException
     * here, where SQLInput describes reading the next attribute; they do not call next(), so the
     * attribute stays for the following read.
     */
    public byte[] readBytes() throws SQLException { throw new SQLFeatureNotSupportedException("readBytes"); }
    /**
     * A date, time or timestamp attribute must be epoch milliseconds here, the number
     * ObjectTypes.write makes of any java.util.Date; a date given as text fails in the BigDecimal
     * parse in number().
     */
    public Date readDate() throws SQLException { BigDecimal v = number(); return v == null ? null : new Date(v.longValue()); }
    public Time readTime() throws SQLException { BigDecimal v = number(); return v == null ? null : new Time(v.longValue()); }
    public Timestamp readTimestamp() throws SQLException { BigDecimal v = number(); return v == null ? null : new Timestamp(v.longValue()); }
    public Reader readCharacterStream() throws SQLException { throw new SQLFeatureNotSupportedException("readCharacterStream"); }
    public InputStream readAsciiStream() throws SQLException { throw new SQLFeatureNotSupportedException("readAsciiStream"); }
    public InputStream readBinaryStream() throws SQLException { throw new SQLFeatureNotSupportedException("readBinaryStream"); }
    public Object readObject() throws SQLException { return ObjectTypes.value(next(), map); }
    public <T> T readObject(Class<T> type) throws SQLException { return type.cast(readObject()); }
    public Ref readRef() throws SQLException { throw new SQLFeatureNotSupportedException("readRef"); }
    public Blob readBlob() throws SQLException { throw new SQLFeatureNotSupportedException("readBlob"); }
    public Clob readClob() throws SQLException { throw new SQLFeatureNotSupportedException("readClob"); }
    public Array readArray() throws SQLException { return (Array) ObjectTypes.value(next(), map); }
    public boolean wasNull() { return wasNull; }
    public URL readURL() throws SQLException { throw new SQLFeatureNotSupportedException("readURL"); }
    public NClob readNClob() throws SQLException { throw new SQLFeatureNotSupportedException("readNClob"); }
    public String readNString() throws SQLException { return readString(); }
    public SQLXML readSQLXML() throws SQLException { throw new SQLFeatureNotSupportedException("readSQLXML"); }
    public RowId readRowId() throws SQLException { throw new SQLFeatureNotSupportedException("readRowId"); }
}

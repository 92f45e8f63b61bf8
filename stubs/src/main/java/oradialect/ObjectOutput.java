/*
 * Stand-in for Oracle's object types on MariaDB (see ObjectTypes): the attributes an SQLData object
 * writes with writeSQL, in order.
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
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLOutput;
import java.sql.SQLXML;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ObjectOutput implements SQLOutput {

    final List<Object> values = new ArrayList<Object>();
    private final Map<String, Class<?>> map;

    ObjectOutput(Map<String, Class<?>> map) {
        this.map = map;
    }

    public void writeString(String x) { values.add(x); }
    public void writeBoolean(boolean x) { values.add(x); }
    public void writeByte(byte x) { values.add((long) x); }
    public void writeShort(short x) { values.add((long) x); }
    public void writeInt(int x) { values.add((long) x); }
    public void writeLong(long x) { values.add(x); }
    /**
     * Floats and doubles go through their decimal string, so 0.1f is kept as BigDecimal 0.1, not
     * the binary 0.100000001490116119384765625; byte, short and int are widened to long.
     */
    public void writeFloat(float x) { values.add(new BigDecimal(Float.toString(x))); }
    public void writeDouble(double x) { values.add(new BigDecimal(Double.toString(x))); }
    public void writeBigDecimal(BigDecimal x) { values.add(x); }
    /**
     * Byte, stream, LOB, ref, struct, row id and XML writes throw SQLFeatureNotSupportedException
     * here instead of adding an attribute.
     */
    public void writeBytes(byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException("writeBytes"); }
    public void writeDate(Date x) { values.add(x); }
    public void writeTime(Time x) { values.add(x); }
    public void writeTimestamp(Timestamp x) { values.add(x); }
    public void writeCharacterStream(Reader x) throws SQLException { throw new SQLFeatureNotSupportedException("writeCharacterStream"); }
    public void writeAsciiStream(InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException("writeAsciiStream"); }
    public void writeBinaryStream(InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException("writeBinaryStream"); }
    public void writeObject(SQLData x) { values.add(x); }
    public void writeObject(Object x, java.sql.SQLType type) { values.add(x); }
    public void writeRef(Ref x) throws SQLException { throw new SQLFeatureNotSupportedException("writeRef"); }
    public void writeBlob(Blob x) throws SQLException { throw new SQLFeatureNotSupportedException("writeBlob"); }
    public void writeClob(Clob x) throws SQLException { throw new SQLFeatureNotSupportedException("writeClob"); }
    public void writeStruct(Struct x) throws SQLException { throw new SQLFeatureNotSupportedException("writeStruct"); }
    public void writeArray(Array x) { values.add(x); }
    public void writeURL(URL x) { values.add(x == null ? null : x.toString()); }
    public void writeNString(String x) { values.add(x); }
    public void writeNClob(NClob x) throws SQLException { throw new SQLFeatureNotSupportedException("writeNClob"); }
    public void writeRowId(RowId x) throws SQLException { throw new SQLFeatureNotSupportedException("writeRowId"); }
    public void writeSQLXML(SQLXML x) throws SQLException { throw new SQLFeatureNotSupportedException("writeSQLXML"); }
}

/*
 * Stand-in for Oracle's object types on MariaDB (see ObjectTypes): an array: the elements given
 * to Connection.createArrayOf, or those of a JSON list read from a row.
 */
package oradialect;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class ObjectArray implements Array {

    private final String typeName;
    /** The elements given, or parsed JSON values when typeName is null (read from a row). */
    final Object[] elements;
    private final Map<String, Class<?>> map;

    ObjectArray(String typeName, Object[] elements, Map<String, Class<?>> map) {
        this.typeName = typeName;
        this.elements = elements == null ? new Object[0] : elements;
        this.map = map;
    }

    public String getBaseTypeName() { return typeName; }
    /**
     * Always STRUCT, whatever the elements; JDBC gives the code of the element type.
     */
    public int getBaseType() { return java.sql.Types.STRUCT; }

    public Object getArray() throws SQLException {
        return getArray(1, elements.length);
    }

    /**
     * The map is ignored here; JDBC uses it in place of the connection's type map.
     */
    public Object getArray(Map<String, Class<?>> map) throws SQLException { return getArray(); }

    public Object getArray(long index, int count) throws SQLException {
        Object[] values = new Object[Math.min(count, elements.length - (int) index + 1)];
        for (int i = 0; i < values.length; i++) {
            Object element = elements[(int) index - 1 + i];
            values[i] = typeName == null ? ObjectTypes.value(element, map) : element;
        }
        return values;
    }

    public Object getArray(long index, int count, Map<String, Class<?>> map) throws SQLException {
        return getArray(index, count);
    }

    public ResultSet getResultSet() throws SQLException {
        return getResultSet(1, elements.length);
    }

    public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException { return getResultSet(); }

    /** Rows of (index, element), as Oracle's arrays give them. */
    public ResultSet getResultSet(long index, int count) throws SQLException {
        Object[] values = (Object[]) getArray(index, count);
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int i = 0; i < values.length; i++) {
            rows.add(new Object[] {Long.valueOf(index + i), values[i]});
        }
        return Rows.of(rows);
    }

    public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException {
        return getResultSet(index, count);
    }

    public void free() {
    }

    public String toString() {
        return "ObjectArray" + Arrays.asList(elements);
    }
}
